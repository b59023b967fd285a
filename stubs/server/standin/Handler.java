// Stand-in for the travel platform's HTTP services: one handler of the local stand-in server.
// It returns a JSON object or Map (sent as JSON), a String (sent as JSON when it starts with { or
// [, else as text), byte[] (sent as binary), a Reply (sent as it is) or null (an empty 204).
package standin;

public interface Handler {
    Object handle(Request request) throws Exception;
}

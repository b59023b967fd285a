// Stand-in for the travel platform's HTTP services: one group of services of the local stand-in
// server. Each part of the app adds its own class in standin.services (named <Part>Services,
// public, with a public no-argument constructor); StandIn finds them on the class path. The
// state a group keeps lives in its instance fields, so StandIn.reset() starts every group afresh.
package standin;

public interface Services {
    void register(Routes routes);
}

package ctrip.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** An unknown server code is read back as the code that was looked up. */
public class ErrorCodeFromServerEnumTest {

    @Test
    public void twoUnknownCodesLookedUpOnTwoThreadsKeepTheirOwnValues() throws Exception {
        ErrorCodeFromServerEnum mine = ErrorCodeFromServerEnum.getEnumByValue(40401);
        int[] other = new int[1];
        Thread thread = new Thread(() -> other[0] = ErrorCodeFromServerEnum.getEnumByValue(50002).getValue());
        thread.start();
        thread.join();

        assertEquals(50002, other[0]);
        assertEquals(40401, mine.getValue());
        assertEquals(-1, ErrorCodeFromServerEnum.getEnumByValue(-1).getValue());
    }
}

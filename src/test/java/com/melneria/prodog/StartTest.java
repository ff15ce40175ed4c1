package com.melneria.prodog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void adminSeesAllTiles() throws Exception {
        startServer(null);
        signIn("admin", "admin");
        assertEquals(10, menuGrid().getCount());
    }
}

/*
 * Checks both JsonUtils parsers on Ticket. One object becomes one entity, and an array becomes an
 * ArrayList in the same order. Empty, broken or null text gives null instead of an exception.
 */
package com.dravevel.snzh_chezai_system.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    /**
     * The fields are package-private and have no setters, yet the parser still fills them.
     */
    public static class Ticket {
        String code;
        int seats;
    }

    @Test
    public void parsesEntityAndListOfEntities() {
        Ticket ticket = JsonUtils.jsonParse2Enity("{\"code\":\"T1\",\"seats\":2}", Ticket.class);
        assertEquals("T1", ticket.code);
        assertEquals(2, ticket.seats);

        // The first object has no seats field; only the second one's seats is checked, which is 3.
        ArrayList<Ticket> tickets = JsonUtils.jsonParse2Array("[{\"code\":\"A\"},{\"code\":\"B\",\"seats\":3}]", Ticket.class);
        assertEquals(2, tickets.size());
        assertEquals("A", tickets.get(0).code);
        assertEquals(3, tickets.get(1).seats);
    }

    @Test
    public void emptyOrBrokenTextGivesNull() {
        assertNull(JsonUtils.jsonParse2Enity("", Ticket.class));
        assertNull(JsonUtils.jsonParse2Enity("{broken", Ticket.class));
        assertNull(JsonUtils.jsonParse2Array("", Ticket.class));
        assertNull(JsonUtils.jsonParse2Array(null, Ticket.class));
    }
}

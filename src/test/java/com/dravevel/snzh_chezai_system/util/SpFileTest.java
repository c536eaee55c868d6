/*
 * Checks SpFile, a static wrapper over one SharedPreferences file. It covers typed puts and gets
 * with their defaults, clearData, and behaviour before any file is opened. It also covers saving
 * an object's public fields and reading them back into a new instance, and a comma-separated
 * history list. setUp clears the static sp field and reopens "test", because initSpFile keeps a
 * file that is already open.
 */
package com.dravevel.snzh_chezai_system.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpFileTest {
    /**
     * The fields cover String, int, Integer, Long, Float and boolean, so every field type has a
     * path through save and getObjectFromSp.
     */
    public static class Entity {
        public String name;
        public int count;
        public Integer boxed;
        public Long big;
        public Float ratio;
        public boolean on;
    }

    @Before
    public void setUp() {
        // The file stays open across tests in one class loader: open this test's own.
        SpFile.sp = null;
        SpFile.initSpFile(RuntimeEnvironment.getApplication(), "test");
    }

    @Test
    public void valuesOfEachTypeAreStoredReadAndCleared() {
        SpFile.putString("s", "a");
        SpFile.putInt("i", 3);
        SpFile.putFloat("f", 1.5f);
        SpFile.putLong("l", 9L);
        SpFile.putBoolean("b", false);
        assertEquals("a", SpFile.getString("s"));
        assertEquals(3, SpFile.getInt("i"));
        assertEquals(1.5f, SpFile.getFloat("f"), 0f);
        assertEquals(9L, SpFile.getLong("l"));
        // For a key that is not there, getTBoolean defaults to true while getBoolean defaults to
        // false.
        assertFalse(SpFile.getTBoolean("b"));
        assertTrue(SpFile.getTBoolean("missing"));
        assertFalse(SpFile.getBoolean("missing"));

        SpFile.clearData();
        // After clearData every getter falls back to its default: "" for strings, 0 for ints and
        // true for getTBoolean.
        assertEquals("", SpFile.getString("s"));
        assertEquals(0, SpFile.getInt("i"));
        assertTrue(SpFile.getTBoolean("b"));
    }

    @Test
    public void withoutInitGettersGiveDefaultsAndSettersDoNothing() {
        // With no file open, puts are dropped and getters return defaults, and here getTBoolean
        // returns false, not its usual true.
        SpFile.sp = null;
        SpFile.putString("s", "a");
        assertEquals("", SpFile.getString("s"));
        assertFalse(SpFile.getTBoolean("b"));
        SpFile.initSpFile(RuntimeEnvironment.getApplication(), "test");
        // The second init with "other" is ignored, and the raw SharedPreferences read shows the
        // value landed in "test".
        SpFile.initSpFile(RuntimeEnvironment.getApplication(), "other");
        SpFile.putString("s", "a");
        assertEquals("a", RuntimeEnvironment.getApplication().getSharedPreferences("test", 0).getString("s", ""));
    }

    @Test
    public void entityRoundTripRestoresEveryField() throws Exception {
        Entity entity = new Entity();
        entity.name = "bus";
        entity.count = 4;
        entity.boxed = 5;
        entity.big = 6L;
        entity.ratio = 0.5f;
        entity.on = true;
        SpFile.save(entity);

        // getObjectFromSp returns Object, so the cast to Entity is needed.
        Entity read = (Entity) SpFile.getObjectFromSp(Entity.class);
        assertEquals("bus", read.name);
        assertEquals(4, read.count);
        assertEquals(Integer.valueOf(5), read.boxed);
        assertEquals(Long.valueOf(6L), read.big);
        assertEquals(Float.valueOf(0.5f), read.ratio);
        assertTrue(read.on);
    }

    @Test
    public void historyPutsNewestFirstAndSkipsRepeats() {
        // Trace: "a" gives "a,"; "b" is put first, giving "b,a,"; "a" again is already in the
        // list, so the value stays "b,a,".
        SpFile.saveHistory("a", "h");
        SpFile.saveHistory("b", "h");
        SpFile.saveHistory("a", "h");
        assertEquals("b,a,", SpFile.getString("h"));
    }
}

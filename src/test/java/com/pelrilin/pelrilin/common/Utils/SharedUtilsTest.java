package com.pelrilin.pelrilin.common.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrilin.pelrilin.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharedUtilsTest {

    @Test
    public void storedValuesAreWrittenToTheirFilesAndKeptApart() throws Exception {
        SharedUtils.getNoClean().put("AppIntroShow", true);
        SharedUtils.getNoClean().put("OpenAppFirstTime", 1234L);
        SharedUtils.get().put("loginPhone", "13800000000");
        MyCacheUtils.getNoClean().put("toast_yhxy", "1");

        File prefs = new File(MyApp.getInstance().getDataDir(), "shared_prefs");
        String noClean = new String(Files.readAllBytes(new File(prefs, "shared_data_no_clean.xml").toPath()), StandardCharsets.UTF_8);
        assertTrue(noClean, noClean.contains("AppIntroShow") && noClean.contains("1234"));
        assertTrue(new String(Files.readAllBytes(new File(prefs, "shared_data.xml").toPath()), StandardCharsets.UTF_8)
                .contains("13800000000"));

        assertEquals(true, SharedUtils.getNoClean().get("AppIntroShow", false));
        assertEquals(1234L, (long) SharedUtils.getNoClean().get("OpenAppFirstTime", 0L));
        assertEquals("13800000000", SharedUtils.get().get("loginPhone", ""));
        assertEquals("", SharedUtils.getNoClean().get("loginPhone", ""));
        assertEquals(0L, (long) SharedUtils.get().get("OpenAppFirstTime", 0L));
        assertEquals("1", MyCacheUtils.getNoClean().getAsString("toast_yhxy"));
        assertNull(MyCacheUtils.getNoClean().getAsString("never_put"));
    }
}

/*
 * Stores UpdateFile records that point at real temporary files through UpdateFileDbUtil, and reads
 * them back with FindUpdateFile. The results depend on the static ApiUrl.device, which holds the
 * connected model, and on whether each record's file still exists. The table is not cleared
 * between tests, so the round trip compares counts with what was already there and both tests
 * delete their own rows. ApiUrl.device is reset after each test so that a model cannot carry over
 * into the next.
 */
package com.braratra.cloudtool.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braratra.cloudtool.ui.device.bean.UpdateFile;
import com.braratra.cloudtool.ui.device.net.ApiUrl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The stored update packages: the DAO keeps every field, and the update screen's lists keep only existing files of the connected model. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFileDbUtilTest {
    /**
     * Gives each record a real file for the existence check to find; JUnit deletes the folder
     * after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetDevice() {
        ApiUrl.device = "";
    }

    private UpdateFile stored(String name) throws Exception {
        File file = tmp.newFile(name);
        // The path and parent point at the temporary file; the other fields are fixed values that
        // daoRoundTrip expects back unchanged.
        return new UpdateFile(name, file.getAbsolutePath(), "2026-12-17 10:00:00", "1797000000000", "1.00KB", 1024, file.getParent());
    }

    private static List<String> names(List<UpdateFile> files) {
        List<String> names = new ArrayList<>();
        for (UpdateFile f : files) {
            names.add(f.getName());
        }
        return names;
    }

    @Test
    public void daoRoundTrip() throws Exception {
        UpdateFileDbUtil db = UpdateFileDbUtil.getInstance();
        // The table may already hold rows, so the test checks the change in count, not a total.
        long before = db.count();
        UpdateFile file = stored("PS201-3.1.zip");
        List<UpdateFile> list = new ArrayList<>();
        list.add(file);
        assertTrue(db.addALLUpdateFile(list));
        assertEquals(before + 1, db.count());
        ApiUrl.device = "PS201";
        // The model must fit the file name for it to be found. The first argument narrows the
        // results by text in the name, an empty string meaning no narrowing, and the second picks
        // the extension.
        UpdateFile back = db.FindUpdateFile("PS201-3.1", "zip").get(0);
        assertEquals(file.getDbId(), back.getDbId());
        assertEquals(file.getFilePath(), back.getFilePath());
        assertEquals("2026-12-17 10:00:00", back.getDate());
        assertEquals("1797000000000", back.getOriginalDate());
        assertEquals("1.00KB", back.getSize());
        assertEquals(1024, back.getOriginaSize());
        assertEquals(file.getParent(), back.getParent());
        assertTrue(db.deleteUpdateFile(back));
        // Deleting the record that was read back returns the count to where it started.
        assertEquals(before, db.count());
    }

    @Test
    public void modelFilters() throws Exception {
        List<UpdateFile> list = new ArrayList<>();
        list.add(stored("UPDATECS202QLL1.tar.gz"));
        list.add(stored("updatecs202aqll2.tar.1.gz"));
        list.add(stored("UPDATEEC201QLL1.tar.gz"));
        list.add(stored("CS202A-1.0.zip"));
        list.add(stored("CS202B-1.0.zip"));
        list.add(stored("CS202AABC12301.ABS.s19"));
        list.add(stored("CS202AABC123ZZ.ABS.s19"));
        // This record is stored and then its file is deleted, so the lists below must leave it
        // out.
        UpdateFile gone = stored("UPDATECS202AQLL9.tar.gz");
        list.add(gone);
        UpdateFileDbUtil db = UpdateFileDbUtil.getInstance();
        db.addALLUpdateFile(list);
        new File(gone.getFilePath()).delete();

        ApiUrl.device = "CS202A";
        // For CS202A the gz list keeps names with the full model in either letter case and also
        // those with just CS202. The EC201 package and the record whose file is gone are dropped.
        assertEquals("[updatecs202aqll2.tar.1.gz, UPDATECS202QLL1.tar.gz]", names(db.FindUpdateFile("", "gz")).toString());
        // zip is stricter: only the exact model CS202A is kept, and CS202B is dropped.
        assertEquals("[CS202A-1.0.zip]", names(db.FindUpdateFile("", "zip")).toString());
        // Of the two s19 files, the one with 01 before .ABS is kept and the one with ZZ is not.
        assertEquals("[CS202AABC12301.ABS.s19]", names(db.FindUpdateFile("", "s19")).toString());
        assertEquals("[UPDATECS202QLL1.tar.gz]", names(db.FindUpdateFile("QLL1", "gz")).toString());
        ApiUrl.device = "CS203";
        // A model that no name carries gives an empty list, not every file.
        assertEquals("[]", names(db.FindUpdateFile("", "gz")).toString());
        // Every record is deleted, including the one whose file is gone, so other tests find the
        // table as it was.
        for (UpdateFile f : list) {
            db.deleteUpdateFile(f);
        }
    }
}

/*
 * Checks three rules without any screen: a SecretFile round trip through the vault's cipher, the
 * size text from Common.getTotalSize, and QueryDB's insert, filter and delete of file rows. Each
 * test makes its own input with the base class's png and media helpers and reads results back
 * directly from disk, from the returned values or from the table.
 */
package com.galrefen.vault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrefen.vault.bean.FileBean;
import com.galrefen.vault.db.QueryDB;
import com.galrefen.vault.support.Common;
import com.galrefen.vault.support.SecretFile;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The rules the jobs rest on: the vault's cipher, sizes shown to the user and the file table. */
public class RulesTest extends VaultTestBase {

    @Test
    public void secretFileRoundTripsAndStoresNoPlainBytes() throws Exception {
        byte[] picture = png(12, 9, 0xFF336699);
        File original = media("Pictures/p.png", picture);
        // The vault folder is a ".vault" directory beside the original; encrypt writes the stored
        // copy there under the name "p", and both decrypt forms below read that same path.
        String vault = new File(original.getParentFile(), ".vault").getPath();
        assertTrue(SecretFile.encrypt(original.getPath(), vault, "p"));
        byte[] stored = Files.readAllBytes(new File(vault, "p").toPath());
        // ISO-8859-1 maps every byte to exactly one char, so this finds the ASCII "PNG" of the
        // image signature if any plain header bytes survived into the stored copy.
        assertFalse(new String(stored, "ISO-8859-1").contains("PNG"));
        // The one-argument decrypt returns the plain bytes; the three-argument form writes them to
        // a new file in the given folder and reports success, so both paths must restore the
        // picture byte for byte.
        assertArrayEquals(picture, SecretFile.decrypt(vault + "/p"));
        assertTrue(SecretFile.decrypt(vault + "/p", vault, "back.png"));
        assertArrayEquals(picture, Files.readAllBytes(new File(vault, "back.png").toPath()));
        // Every read of a vault file lets its file go again.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            SecretFile.getFile(vault + "/p");
        }
        // Allows up to nine extra descriptors for unrelated opens; fifty reads that each kept
        // their file open would go well past that.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
    }

    @Test
    public void totalSizeUsesTheLargestFittingUnit() {
        // Below 1024 the value stays in bytes with a thousands separator; 2048 is exactly 2 KB; 5
        // MB plus one byte still prints "5 MB", so a remainder too small for the shown precision
        // is dropped, while 1.5 GB keeps its decimal.
        assertEquals("1,023 B", Common.getTotalSize(1023));
        assertEquals("2 KB", Common.getTotalSize(2048));
        assertEquals("5 MB", Common.getTotalSize(5 * 1024 * 1024 + 1));
        assertEquals("1.5 GB", Common.getTotalSize(1.5 * 1024 * 1024 * 1024));
        assertEquals("2 TB", Common.getTotalSize(2 * Common.SPACE_TB));
    }

    /**
     * Every row built here has the name "p" and the original path /sdcard/<folder>/p.png, so rows
     * of the same folder share one original path.
     */
    private static FileBean bean(String type, String folder, String active) {
        FileBean bean = new FileBean();
        bean.setFile_name("p");
        bean.setFile_type(type);
        bean.setFile_active(active);
        bean.setFile_date("Mon, 3 Jun 2024 09:15 AM");
        bean.setFile_data("");
        bean.setOrg_img_file_url("/sdcard/" + folder + "/p.png");
        bean.setFile_folder_name(folder);
        return bean;
    }

    @Test
    public void fileTableKeepsTheDateAndMatchesTypeFolderAndActive() {
        QueryDB db = new QueryDB();
        // The four rows each differ from this first one in exactly one of type, folder or active,
        // so the query below must match on all three to return a single row.
        assertTrue(db.insertFile(app, bean("Image", "DCIM", "1")));
        db.insertFile(app, bean("Video", "DCIM", "1"));
        db.insertFile(app, bean("Image", "Camera", "1"));
        db.insertFile(app, bean("Image", "DCIM", "0"));
        List<FileBean> rows = db.getImageDetails(app, "Image", "DCIM", "1");
        assertEquals(1, rows.size());
        assertEquals("Mon, 3 Jun 2024 09:15 AM", rows.get(0).getFile_date());
        assertEquals("", rows.get(0).getFile_data());
        // Deletion is keyed by original path; the Camera row has a different path and must
        // survive, which the last assertion checks.
        db.deleteImage(app, "/sdcard/DCIM/p.png");
        assertEquals(0, db.getImageDetails(app, "Image", "DCIM", "1").size());
        assertEquals(1, db.getImageDetails(app, "Image", "Camera", "1").size());
    }
}

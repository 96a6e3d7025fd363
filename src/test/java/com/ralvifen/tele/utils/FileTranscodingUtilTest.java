/*
 * Writes the same two-line text to a temporary file, once in UTF-8 and once in GBK, and expects
 * convertCodeAndGetText to return identical text for both, with CRLF turned into LF and a newline
 * added after the last line.
 */
package com.ralvifen.tele.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** J9: a txt picked for import is read in UTF-8 or GBK, whichever it was written in. */
public class FileTranscodingUtilTest {
    @Rule public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Each call gets a new file from the rule, and JUnit deletes the folder after the test.
     */
    private String read(String text, Charset charset) throws Exception {
        File f = dir.newFile();
        Files.write(f.toPath(), text.getBytes(charset));
        return FileTranscodingUtil.convertCodeAndGetText(f.getPath());
    }

    @Test public void readsUtf8AndGbkTextWithUnixLineEnds() throws Exception {
        assertEquals("大家好\n欢迎\n", read("大家好\r\n欢迎", StandardCharsets.UTF_8));
        assertEquals("大家好\n欢迎\n", read("大家好\r\n欢迎", Charset.forName("GBK")));
    }
}

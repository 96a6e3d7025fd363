/*
 * Extracts plain text from PDF, binary .doc and .docx files and returns it as a string. The PDF
 * reader splits the document into pages and strips them one by one up to a 65535-character cap,
 * returning an empty string if loading fails. The two Word readers return the whole text or, on
 * any exception, a fixed message in place of content.
 */
package com.ralvifen.tele.utils;

import android.content.Context;
import android.util.Log;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.io.RandomAccessBufferedFileInputStream;
import com.tom_roush.pdfbox.multipdf.Splitter;
import com.tom_roush.pdfbox.pdfparser.PDFParser;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class WordUtil {

    /**
     * PDF文档读取
     */
    public static String readPDF(Context context, String pdfPath) {
        StringBuilder result = new StringBuilder();

        Splitter splitter = null;
        com.tom_roush.pdfbox.pdmodel.PDDocument document = null;
        // Any IOException while opening or parsing leaves document null, which the check below
        // turns into an empty result.
        try (RandomAccessBufferedFileInputStream source = new RandomAccessBufferedFileInputStream(new File(pdfPath))) {
            PDFParser parser = new PDFParser(source);
            parser.parse();
            document = parser.getPDDocument();
            splitter = new Splitter();
        } catch (IOException e) {
            Log.e("PdfBox-Android-Sample", "Exception thrown while loading document to strip", e);
        }

        // 文档加载失败时直接返回
        if (document == null) {
            return result.toString();
        }

        try {
            // PDFBoxResourceLoader.init loads the library's resources through the context and runs
            // before the PDFTextStripper is built.
            PDFBoxResourceLoader.init(context);
            PDFTextStripper pdfStripper = new PDFTextStripper();

            // A Splitter with default settings yields one document per page, so the cap below is
            // checked page by page.
            for (com.tom_roush.pdfbox.pdmodel.PDDocument pages : splitter.split(document)) {
                String text = pdfStripper.getText(pages);

                // Check if the result will exceed the maximum allowed characters
                if (result.length() + text.length() > 65535) {
                    // A page that would cross the cap is dropped whole: with 65000 characters kept
                    // and a 600-character page next, 65600 exceeds 65535, so reading stops at
                    // 65000.
                    break; // Exit the loop if we reach the maximum allowed characters
                }
                result.append(text);
            }

        } catch (IOException e) {
            Log.e("PdfBox-Android-Sample", "Exception thrown while stripping text", e);
        } finally {
            if (document != null) {
                try {
                    document.close();
                } catch (IOException e) {
                    Log.e("PdfBox-Android-Sample", "Exception thrown while closing document", e);
                }
            }
        }
        // An exception while stripping still returns the pages gathered so far, with carriage
        // returns turned into newlines as in readWordDoc.
        return result.toString().replace("\r", "\n");
    }

    /**
     * Word文档读取
     */
    public static String readWordDoc(String wordPath) {
        try {
            FileInputStream fis = new FileInputStream(wordPath);

            POIFSFileSystem fileSystem = new POIFSFileSystem(fis);
            HWPFDocument hwpfDocument = new HWPFDocument(fileSystem);

            String text = hwpfDocument.getText().toString();

            // 将全部的 \r 回车符替换为换行符
            return text.replace("\r", "\n");
        } catch (Exception e) {
            e.printStackTrace();

            return "请检查是否授予了权限 or Word文档依赖包";
        }
    }

    /**
     * word/docx文档读取
     */
    public static String readWordDocx(String wordPath) {
        try {
            FileInputStream fis = new FileInputStream(wordPath);
            XWPFDocument xdoc = new XWPFDocument(fis);

            XWPFWordExtractor xwpfWordExtractor = new XWPFWordExtractor(xdoc);
            return xwpfWordExtractor.getText();
        } catch (Exception e) {
            e.printStackTrace();

            return "请检查是否授予了权限 or Word文档依赖包";
        }
    }
}

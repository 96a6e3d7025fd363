package com.ralvifen.tele.utils;

import android.content.Context;
import android.util.Log;

import d.x.c.c.b_2;
import d.x.c.g.e_2;
import d.x.c.h.f_2;
import d.x.c.i.g_2;
import d.x.c.m.c_2;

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

        f_2 splitter = null;
        d.x.c.k.f_2 document = null;
        try (e_2 source = new e_2(new File(pdfPath))) {
            g_2 parser = new g_2(source);
            parser.F();
            document = parser.D();
            splitter = new f_2();
        } catch (IOException e) {
            Log.e("PdfBox-Android-Sample", "Exception thrown while loading document to strip", e);
        }

        // 文档加载失败时直接返回
        if (document == null) {
            return result.toString();
        }

        try {
            b_2.a(context);
            c_2 pdfStripper = new c_2();

            for (d.x.c.k.f_2 pages : splitter.a(document)) {
                String text = pdfStripper.b(pages);

                // Check if the result will exceed the maximum allowed characters
                if (result.length() + text.length() > 65535) {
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
            String newText = text.replace("\r", "\n");

            return newText;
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

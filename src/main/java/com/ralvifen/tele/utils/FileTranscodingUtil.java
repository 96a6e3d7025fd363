/*
 * Reads a text file into a String after guessing its encoding from its bytes.
 * convertCodeAndGetText opens the file for reading, and getCharset opens it a second time to pick
 * the charset; the text is then read line by line. I/O errors are printed and swallowed, so the
 * caller gets whatever text was read, or an empty string.
 */
package com.ralvifen.tele.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileTranscodingUtil {
    public static String convertCodeAndGetText(String path) {
        File file = new File(path);
        StringBuilder result = new StringBuilder();
        try (FileInputStream in = new FileInputStream(file)) {
            BufferedInputStream bin = new BufferedInputStream(in);
            // Peeks at three bytes and rewinds, so the reader below still starts at byte 0 and any
            // BOM goes to the decoder along with the text.
            bin.mark(4);
            bin.read(new byte[3]);
            bin.reset();
            // 按检测出的文件编码读取
            BufferedReader br = new BufferedReader(new InputStreamReader(bin, getCharset(file)));
            // 输出每一行
            String line = br.readLine();
            while (line != null) {
                // readLine drops \r\n and \n terminators and each line gets \n back, so Windows
                // line ends become \n and the result of a non-empty file ends with \n.
                result.append(line).append("\n");
                line = br.readLine(); // 一次读入一行数据
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result.toString();
    }

    public static String getCharset(File file) {
        // GBK is returned when the file is empty, has no BOM, or never shows a complete three-byte
        // UTF-8 sequence before the scan stops.
        String charset = "GBK";
        byte[] first3Bytes = new byte[3];
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file))) {
            boolean checked = false;
            int len = 0;
            bis.mark(0);
            if (bis.read(first3Bytes, 0, 3) == -1) {
                return charset;
            }
            if (first3Bytes[0] == (byte) 0xFF && first3Bytes[1] == (byte) 0xFE) {
                charset = "UTF-16LE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xFE && first3Bytes[1] == (byte) 0xFF) {
                charset = "UTF-16BE";
                checked = true;
            } else if (first3Bytes[0] == (byte) 0xEF && first3Bytes[1] == (byte) 0xBB
                    && first3Bytes[2] == (byte) 0xBF) {
                charset = "UTF-8";
                checked = true;
            }
            bis.reset();
            if (!checked) {
                // 没有BOM时按UTF-8字节序列规则逐字节判断
                int loopNumber;
                // ASCII bytes and valid two-byte sequences keep the scan going, while a byte of
                // 0xF0 or more or a stray continuation byte stops it with GBK. E4 B8 AD sets
                // UTF-8; C3 41 fails the second-byte check and keeps GBK; a pure ASCII file reads
                // to the end and stays GBK.
                while ((loopNumber = bis.read()) != -1) {
                    len++;
                    if (loopNumber >= 0xF0) {
                        break;
                    }
                    if (0x80 <= loopNumber && loopNumber <= 0xBF) {
                        break;
                    }
                    if (0xC0 <= loopNumber && loopNumber <= 0xDF) {
                        loopNumber = bis.read();
                        if (0x80 <= loopNumber && loopNumber <= 0xBF) {
                            // 合法的双字节序列，继续检查
                        } else {
                            break;
                        }

                    } else if (0xE0 <= loopNumber && loopNumber <= 0xEF) {
                        loopNumber = bis.read();
                        if (0x80 <= loopNumber && loopNumber <= 0xBF) {
                            loopNumber = bis.read();
                            if (0x80 <= loopNumber && loopNumber <= 0xBF) {
                                charset = "UTF-8";
                            }
                            break;
                        } else
                            break;
                    }
                }
                // At end of file loopNumber is -1, which prints as ffffffff.
                System.out.println(len + " " + Integer.toHexString(loopNumber));
            }
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charset;
    }


}

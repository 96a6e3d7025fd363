/*
 * Tests whether two characters are Chinese ideographs with the same pinyin reading, using pinyin4j
 * for the lookup.
 */
package com.ralvifen.tele.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 比较两个字的方法
 */
public class CompareUtil {
  /**
   * Matches one character in the CJK Unified Ideographs range U+4E00 to U+9FA5.
   */
  public static final String REGEX = "[\\u4e00-\\u9fa5]";
  public static boolean isHanZi(char ch) {
    return String.valueOf(ch).matches(REGEX);
  }

  /**
   * Only the first reading of each character is compared, and non-Chinese input returns false.
   */
  public static boolean compareCharWithHanZi(char c1, char c2) {
    if (isHanZi(c1) && isHanZi(c2)) {
      String pinyin1 = getFirstStringFromHanyuPinyinStringArray(c1);
      String pinyin2 = getFirstStringFromHanyuPinyinStringArray(c2);
      if (pinyin1.equals(pinyin2)) {
        return true;
      } else {
        return false;
      }
    }
    return false;
  }

  public static String getFirstStringFromHanyuPinyinStringArray(char singleChar) {
    String[] array = PinyinHelper.toHanyuPinyinStringArray(singleChar);//汉字转拼音
    if (array != null) {
      return array[0];
    }
    return null;
  }
}

package com.ralvifen.tele.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 比较两个字的方法
 */
public class CompareUtil {
  /**
   * Matches one character in U+4E00–U+9FA5; anything outside that range counts as non-Han.
   */
  public static final String REGEX = "[\\u4e00-\\u9fa5]";
  public static boolean isHanZi(char ch) {
    return String.valueOf(ch).matches(REGEX);
  }

  /**
   * True only if both are Han with equal first readings; identical non-Han characters still give
   * false.
   */
  public static boolean compareCharWithHanZi(char c1, char c2) {
    if (isHanZi(c1) && isHanZi(c2)) {
      String str1 = getFirstStringFromHanyuPinyinStringArray(c1);
      String str2 = getFirstStringFromHanyuPinyinStringArray(c2);
      if (str1.equals(str2)) {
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

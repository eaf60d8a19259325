/*
 * Sorts vehicle profiles by maker_ko after remapping each character, so that names made of Hangul
 * syllables sort ahead of names in Latin letters or digits.
 */
package app.listener;

import java.util.Comparator;
import java.util.regex.Pattern;

import app.profile.ProfileVehicle;

public final class MakerComparator implements Comparator<ProfileVehicle> {
  // 한글은 앞쪽으로, 그 외 문자는 뒤쪽으로 옮겨 한글 이름이 먼저 정렬되도록 한다
  public void match(StringBuilder sb, char word) {
    int i = word;
    if (Pattern.matches("[가-힣]", String.valueOf(word))) {
      // For example, '가' (44032) becomes 2, while 'A' (65) becomes 44097. A Hangul character
      // therefore compares lower than a Latin one.
      i -= 44030;
      sb.append((char) i);
    } else {
      i += 0xAC00;
      sb.append((char) i);
    }
  }

  @Override
  public int compare(ProfileVehicle profile1, ProfileVehicle profile2) {
    StringBuilder tmpSb1 = new StringBuilder();
    StringBuilder tmpSb2 = new StringBuilder();
    char[] makerChars1 = profile1.maker_ko.toCharArray();
    for (char word : makerChars1) {
      match(tmpSb1, word);
    }
    char[] makerChars2 = profile2.maker_ko.toCharArray();
    for (char word : makerChars2) {
      match(tmpSb2, word);
    }
    // If maker_ko is null on either profile, toCharArray throws a NullPointerException, because
    // nothing here checks for null.
    return tmpSb1.toString().compareTo(tmpSb2.toString());
  }
}

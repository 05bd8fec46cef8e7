/*
 * Robolectric tests for Survey.input, which returns results joined by "<--xxx-->". Each result
 * holds a name and pieces split by "<item>", then "<-page->" sections whose entries use "<-info->"
 * fields. Text with no known name gives an empty string.
 */
package tk2013.gaming_browser;

import static org.junit.Assert.*;

import android.content.Context;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test public void aTwoTypeMonsterGetsEachMultiplierRight() {
    assertEquals("ワタッコ<item>/くさ/ひこう<item>/こおり<item>/ほのお/どく/ひこう/いわ<item>/みず/かくとう"
        + "<item>/くさ<item>/じめん<item>end<-page->"
        + "1<-info->ハネッコ<-info->0---2<-info->ポポッコ<-info->25---3<-info->ワタッコ<-info->100<-page->ワタッコ2<--xxx-->",
        Survey.input("ワタッコ", context, false));
  }

  @Test public void aNameWithTwoFormsGivesBothEachWithItsChain() {
    String[] results = Survey.input("ライチュウ", context, false).split("<--xxx-->");
    assertEquals(2, results.length);
    assertTrue(results[0], results[0].startsWith("ライチュウ<item>/でんき<item>"));
    assertTrue(results[0], results[0].contains("3<-info->ライチュウ<-info->50,1<-page->"));
    assertTrue(results[1], results[1].startsWith("ライチュウ(アローラ)<item>/でんき/エスパー<item>"));
    assertTrue(results[1], results[1].contains("3<-info->ライチュウ(アローラ)<-info->50,1<-page->"));
    // Passing "8" with the flag true returns exactly the second form's result plus its separator.
    assertEquals(results[1] + "<--xxx-->", Survey.input("8", context, true));
  }

  @Test public void underJapaneseTheNameIsPickedOutOfTheLine() {
    // The default locale is restored in finally, so later tests do not run under Japanese.
    Locale before = Locale.getDefault();
    Locale.setDefault(Locale.JAPAN);
    try {
      // Under Japanese, the name is found even with other words after it on the line.
      assertTrue(Survey.input("フシギダネ CP 512", context, false).startsWith("フシギダネ<item>/くさ/どく<item>"));
      assertTrue(Survey.input("カプ・コケコ", context, false)
          .endsWith("<-page->" + context.getText(R.string.no_evolu) + "<-page->カプ・コケコ2<--xxx-->"));
    } finally {
      Locale.setDefault(before);
    }
  }

  @Test public void textWithNoKnownNameGivesNothing() {
    assertEquals("", Survey.input("HP 120\nこんにちは", context, false));
  }
}

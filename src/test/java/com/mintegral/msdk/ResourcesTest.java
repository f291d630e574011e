/*
 * Robolectric tests that check the app's merged resources through the R classes of four modules.
 * They check that every id maps back to its type and entry name, that every drawable loads and
 * that only the four named ones are state lists, which bitmap those state lists show for given
 * states, what the manifest sets, that both themes set windowNoTitle, and the root tags of two XML
 * files. Every test reads through the one Application and Resources held in fields; assertArt and
 * rootTag share that Resources.
 */
package com.mintegral.msdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ContextThemeWrapper;
import com.mintegral.msdk.banner.R;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  /**
   * Each class is simply named R but sits in its own package, so all four are walked in turn.
   */
  static final Class<?>[] R_CLASSES = {R.class, com.mintegral.msdk.intervideo.R.class,
      com.mintegral.msdk.mtgbid.R.class, com.mintegral.msdk.mtgnative.R.class};

  static final List<String> STATE_LISTS = Arrays.asList(
      "mintegral_cm_backward", "mintegral_cm_forward", "mintegral_cm_exits", "mintegral_cm_refresh");
  static final int ENABLED = android.R.attr.state_enabled;

  final Application app = RuntimeEnvironment.getApplication();
  final Resources res = app.getResources();

  @Test
  public void everyIdOfEachRClassNamesItsResource() throws Exception {
    for (Class<?> r : R_CLASSES) {
      for (Class<?> type : r.getClasses()) {
        for (Field field : type.getFields()) {
          // R fields are static, so no instance is needed; each nested class such as R$drawable is
          // named after its resource type.
          int id = field.getInt(null);
          assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
          assertEquals(field.getName(), res.getResourceEntryName(id));
        }
      }
    }
  }

  @Test
  public void everyDrawableLoadsAndTheStateNamesAreStateLists() throws Exception {
    for (Class<?> r : R_CLASSES) {
      // Class.forName throws ClassNotFoundException if one of these R classes has no drawable
      // nested class, which fails the test.
      for (Field field : Class.forName(r.getName() + "$drawable").getFields()) {
        Drawable drawable = res.getDrawable(field.getInt(null), null);
        // The field name is the failure message; a drawable must be a StateListDrawable if and
        // only if its name is listed.
        assertEquals(field.getName(), STATE_LISTS.contains(field.getName()), drawable instanceof StateListDrawable);
      }
    }
  }

  @Test
  public void stateListsPickDisabledThenSelectedThenNormalArt() {
    StateListDrawable backward = (StateListDrawable) res.getDrawable(R.drawable.mintegral_cm_backward, null);
    // With an empty state set the drawable is not enabled, and the test expects the disabled art
    // to be picked first; {ENABLED, pressed} then gives the selected art and {ENABLED} alone gives
    // the normal art.
    assertArt(R.drawable.mintegral_cm_backward_disabled, backward, new int[0]);
    assertArt(R.drawable.mintegral_cm_backward_selected, backward, new int[] {ENABLED, android.R.attr.state_pressed});
    assertArt(R.drawable.mintegral_cm_backward_nor, backward, new int[] {ENABLED});
    StateListDrawable exits = (StateListDrawable) res.getDrawable(R.drawable.mintegral_cm_exits, null);
    assertArt(R.drawable.mintegral_cm_exits_selected, exits, new int[] {android.R.attr.state_selected});
    assertArt(R.drawable.mintegral_cm_exits_nor, exits, new int[0]);
  }

  private void assertArt(int art, StateListDrawable states, int[] state) {
    // setState changes which child getCurrent returns.
    states.setState(state);
    // assertSame needs the very same Bitmap object, not an equal one.
    assertSame(((BitmapDrawable) res.getDrawable(art, null)).getBitmap(), ((BitmapDrawable) states.getCurrent()).getBitmap());
  }

  @Test
  public void manifestGivesTheAppItsNameThemeAndSecurityConfig() {
    String name = app.getString(com.mintegral.msdk.mtgbid.R.string.app_name);
    assertTrue(name.length() > 0);
    assertEquals(name, app.getApplicationInfo().loadLabel(app.getPackageManager()).toString());
    assertEquals(R.style.MintegralAppTheme, app.getApplicationInfo().theme);
    assertEquals(R.xml.network_security_config, app.getApplicationInfo().networkSecurityConfigRes);
  }

  @Test
  public void bothThemesApplyWhatAppBaseThemeSets() {
    int[] themes = {com.mintegral.msdk.intervideo.R.style.AppBaseTheme, com.mintegral.msdk.intervideo.R.style.MintegralAppTheme};
    for (int theme : themes) {
      Context context = new ContextThemeWrapper(app, theme);
      TypedArray values = context.obtainStyledAttributes(new int[] {android.R.attr.windowNoTitle});
      // The default false makes a theme that leaves windowNoTitle unset fail.
      assertTrue(values.getBoolean(0, false));
      values.recycle();
    }
  }

  @Test
  public void xmlIdsOpenAsTheirRootTags() throws Exception {
    assertEquals("paths", rootTag(com.mintegral.msdk.mtgnative.R.xml.mtg_provider_paths));
    assertEquals("network-security-config", rootTag(com.mintegral.msdk.mtgnative.R.xml.network_security_config));
  }

  private String rootTag(int id) throws Exception {
    try (XmlResourceParser parser = res.getXml(id)) {
      // Skips START_DOCUMENT and any other events until the first start tag, which is the root
      // element.
      while (parser.next() != XmlResourceParser.START_TAG) {}
      return parser.getName();
    }
  }
}

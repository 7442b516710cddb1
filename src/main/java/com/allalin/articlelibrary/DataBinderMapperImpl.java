/*
 * Turns an inflated root view into its generated binding object, for four layouts of this library.
 * A layout resource id is first mapped to a small internal constant, and then the view's tag
 * string must match that layout's expected tag before the binding is built. getLayoutId goes the
 * other way, from a tag to a resource id, and convertBrIdToString maps a property id back to its
 * name. The lookup tables are filled once in static initializers and are only read afterwards.
 */
package com.allalin.articlelibrary;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.allalin.articlelibrary.databinding.LayoutPaywallBindingImpl;
import com.allalin.articlelibrary.databinding.LayoutPaywallItemBindingImpl;
import com.allalin.articlelibrary.databinding.LayoutReportAProblemBindingImpl;
import com.allalin.articlelibrary.databinding.LayoutSettingsBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The internal constants start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as "not one of these layouts".
   */
  private static final int LAYOUT_LAYOUTPAYWALL = 1;

  private static final int LAYOUT_LAYOUTPAYWALLITEM = 2;

  private static final int LAYOUT_LAYOUTREPORTAPROBLEM = 3;

  private static final int LAYOUT_LAYOUTSETTINGS = 4;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.allalin.articlelibrary.R.layout.layout_paywall, LAYOUT_LAYOUTPAYWALL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.allalin.articlelibrary.R.layout.layout_paywall_item, LAYOUT_LAYOUTPAYWALLITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.allalin.articlelibrary.R.layout.layout_report_a_problem, LAYOUT_LAYOUTREPORTAPROBLEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.allalin.articlelibrary.R.layout.layout_settings, LAYOUT_LAYOUTSETTINGS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, a layout id from another library is missing from the table, so get yields 0,
    // the if is skipped, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A known layout whose view has no tag is treated as an error rather than a miss, so it
      // throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTPAYWALL: {
          // Only the tag ending in _0 is accepted; any other tag for this layout throws
          // IllegalArgumentException with the received tag in its message.
          if ("layout/layout_paywall_0".equals(tag)) {
            return new LayoutPaywallBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_paywall is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTPAYWALLITEM: {
          if ("layout/layout_paywall_item_0".equals(tag)) {
            return new LayoutPaywallItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_paywall_item is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTREPORTAPROBLEM: {
          if ("layout/layout_report_a_problem_0".equals(tag)) {
            return new LayoutReportAProblemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_report_a_problem is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSETTINGS: {
          if ("layout/layout_settings_0".equals(tag)) {
            return new LayoutSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_settings is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view form never builds a binding. The switch below has no cases, so a known layout
    // still returns null after the tag check, while a null tag on the first view still throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag or an unknown tag gives 0, the same not-found value that getDataBinder uses.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 15.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Reports exactly one dependency: the mapper from androidx.databinding.library.baseAdapters.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Indexed by the BR ids; each name must equal the BR field that has the same number.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(16);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "analyticsEnabled");
      sKeys.put(2, "copyrightInfo");
      sKeys.put(3, "debug");
      sKeys.put(4, "entitlementsDescription");
      sKeys.put(5, "entitlementsTitle");
      sKeys.put(6, "hasAdvancedFilterLog");
      sKeys.put(7, "notificationEnabled");
      sKeys.put(8, "onPurchaseOptionsClicked");
      sKeys.put(9, "privacyPolicyTitle");
      sKeys.put(10, "purchaseOption");
      sKeys.put(11, "reviewer");
      sKeys.put(12, "shouldSimulateAppPurchases");
      sKeys.put(13, "twixlVersion");
      sKeys.put(14, "versionInfo");
      sKeys.put(15, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The inverse of the tag check in getDataBinder: the keys are the same tag strings that it
     * accepts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(4);

    static {
      sKeys.put("layout/layout_paywall_0", com.allalin.articlelibrary.R.layout.layout_paywall);
      sKeys.put("layout/layout_paywall_item_0", com.allalin.articlelibrary.R.layout.layout_paywall_item);
      sKeys.put("layout/layout_report_a_problem_0", com.allalin.articlelibrary.R.layout.layout_report_a_problem);
      sKeys.put("layout/layout_settings_0", com.allalin.articlelibrary.R.layout.layout_settings);
    }
  }
}

/*
 * Resolves which binding class to build for a view inflated from one of three layouts, and maps
 * layout tag strings back to layout resource ids. getDataBinder first turns the resource id into a
 * small local id through a sparse table, then checks the root view's tag before constructing the
 * binding. getLayoutId answers the reverse question from a string-keyed map. Both directions use
 * the same "layout/<name>_0" strings, so they agree. Lookups not covered here are left to the
 * base-adapters mapper returned as a dependency.
 */
package com.ctrip.implus.kit;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ctrip.implus.kit.databinding.ImplusCommonTitleBindingImpl;
import com.ctrip.implus.kit.databinding.ImplusFragmentNicknameEditBindingImpl;
import com.ctrip.implus.kit.databinding.ImplusMenuRightTextBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because the sparse table returns 0 for an unknown key, and 0 must mean
   * "not a layout of this mapper".
   */
  private static final int LAYOUT_IMPLUSCOMMONTITLE = 1;

  private static final int LAYOUT_IMPLUSFRAGMENTNICKNAMEEDIT = 2;

  private static final int LAYOUT_IMPLUSMENURIGHTTEXT = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.implus_common_title, LAYOUT_IMPLUSCOMMONTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.implus_fragment_nickname_edit, LAYOUT_IMPLUSFRAGMENTNICKNAMEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.implus_menu_right_text, LAYOUT_IMPLUSMENURIGHTTEXT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id from anywhere else yields 0 here and falls through to the final null, so another
    // mapper can handle it.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_IMPLUSCOMMONTITLE: {
          // An exact tag match is required. If a known layout's root carries any other tag, this
          // throws instead of returning null.
          if("layout/implus_common_title_0".equals(tag)) {
            return new ImplusCommonTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for implus_common_title is invalid. Received: " + tag);
        }
        case  LAYOUT_IMPLUSFRAGMENTNICKNAMEEDIT: {
          if("layout/implus_fragment_nickname_edit_0".equals(tag)) {
            return new ImplusFragmentNicknameEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for implus_fragment_nickname_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_IMPLUSMENURIGHTTEXT: {
          if("layout/implus_menu_right_text_0".equals(tag)) {
            return new ImplusMenuRightTextBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for implus_menu_right_text is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup. For the mapped layouts only the first
    // view's tag is checked and no binding is built from a view array, so this method returns null
    // whenever it does not throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdHolder.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 has a name, so any other id returns null.
    String tmpVal = BrIdNameHolder.brNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The map sits in a nested class, so it is built only when getLayoutId first touches it,
   * following Java class initialization rules.
   */
  private static class LayoutIdHolder {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(3);

    static {
      layoutIds.put("layout/implus_common_title_0", R.layout.implus_common_title);
      layoutIds.put("layout/implus_fragment_nickname_edit_0", R.layout.implus_fragment_nickname_edit);
      layoutIds.put("layout/implus_menu_right_text_0", R.layout.implus_menu_right_text);
    }
  }

  private static class BrIdNameHolder {
    static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      brNames.put(0, "_all");
    }
  }
}

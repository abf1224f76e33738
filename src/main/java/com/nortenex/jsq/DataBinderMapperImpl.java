/*
 * Turns a layout resource ID and an inflated root view into the matching typed view-binding
 * object, and answers the reverse queries that the data binding library makes.
 * INTERNAL_LAYOUT_ID_LOOKUP converts a layout resource ID into a private code from 1 to 46, and
 * getDataBinder switches on that code, checks the root view's tag string and then constructs the
 * binding class for that layout. getLayoutId goes the other way, from a tag string to the layout
 * resource ID, through InnerLayoutIdLookup. convertBrIdToString turns binding variable IDs into
 * their names through InnerBrLookup. All three tables are static, filled once during class
 * initialization and only read after that, so the lookup methods need no call order and keep no
 * per-instance state.
 */
package com.nortenex.jsq;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.nortenex.jsq.databinding.ActivityAboutBindingImpl;
import com.nortenex.jsq.databinding.ActivityBindingBindingImpl;
import com.nortenex.jsq.databinding.ActivityBindingEmailBindingImpl;
import com.nortenex.jsq.databinding.ActivityBindingNumberBindingImpl;
import com.nortenex.jsq.databinding.ActivityChangePasswordBindingImpl;
import com.nortenex.jsq.databinding.ActivityCollectionBindingImpl;
import com.nortenex.jsq.databinding.ActivityCrachBindingImpl;
import com.nortenex.jsq.databinding.ActivityDeviceInfoBindingImpl;
import com.nortenex.jsq.databinding.ActivityFeedbackBindingImpl;
import com.nortenex.jsq.databinding.ActivityForgotBindingImpl;
import com.nortenex.jsq.databinding.ActivityLoginBindingImpl;
import com.nortenex.jsq.databinding.ActivityMainBindingImpl;
import com.nortenex.jsq.databinding.ActivityNodeBindingImpl;
import com.nortenex.jsq.databinding.ActivityOpenBindingImpl;
import com.nortenex.jsq.databinding.ActivityRegisterBindingImpl;
import com.nortenex.jsq.databinding.ActivitySafeAndAccountBindingImpl;
import com.nortenex.jsq.databinding.ActivityUserBindingImpl;
import com.nortenex.jsq.databinding.ActivityValidateNumberBindingImpl;
import com.nortenex.jsq.databinding.ActivityWebBindingImpl;
import com.nortenex.jsq.databinding.DialogBannerLayoutBindingImpl;
import com.nortenex.jsq.databinding.DialogLockAppBindingImpl;
import com.nortenex.jsq.databinding.DialogLoginBindingImpl;
import com.nortenex.jsq.databinding.DialogLoginUserBindingImpl;
import com.nortenex.jsq.databinding.DialogNoInternetBindingImpl;
import com.nortenex.jsq.databinding.DialogNoticeBindingImpl;
import com.nortenex.jsq.databinding.DialogPermissionBindingImpl;
import com.nortenex.jsq.databinding.DialogPermissionRunBackgroundBindingImpl;
import com.nortenex.jsq.databinding.DialogPurchasePackageBindingImpl;
import com.nortenex.jsq.databinding.DialogSelectedNodeDeleteBindingImpl;
import com.nortenex.jsq.databinding.DialogShowAdvertisementBindingImpl;
import com.nortenex.jsq.databinding.DialogSwitchConnectBindingImpl;
import com.nortenex.jsq.databinding.DialogSwitchProxyBindingImpl;
import com.nortenex.jsq.databinding.DialogUpdateBindingImpl;
import com.nortenex.jsq.databinding.DialogVpnNotFoundBindingImpl;
import com.nortenex.jsq.databinding.FragmentCollectionBindingImpl;
import com.nortenex.jsq.databinding.FragmentNodeNormalBindingImpl;
import com.nortenex.jsq.databinding.FragmentNodeSuperBindingImpl;
import com.nortenex.jsq.databinding.FragmentTutorialBindingImpl;
import com.nortenex.jsq.databinding.MainViewNormalBindingImpl;
import com.nortenex.jsq.databinding.MainViewSuperBindingImpl;
import com.nortenex.jsq.databinding.RecyclerItemAppBindingImpl;
import com.nortenex.jsq.databinding.RecyclerItemCollectionBindingImpl;
import com.nortenex.jsq.databinding.RecyclerItemLoginDevsBindingImpl;
import com.nortenex.jsq.databinding.RecyclerItemNodeNormalBindingImpl;
import com.nortenex.jsq.databinding.RecyclerItemNodeSuperBindingImpl;
import com.nortenex.jsq.databinding.RecyclerItemNodeSuperTitleBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each supported layout appears in four places that must agree: a LAYOUT_ constant, an entry in
 * INTERNAL_LAYOUT_ID_LOOKUP, a case in the single-view getDataBinder, and a tag key in
 * InnerLayoutIdLookup. Adding a layout to only some of them makes its lookup return 0 or null, or
 * makes the switch miss it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The private layout codes start at 1 and run without gaps to 46, and none of them is 0.
   * SparseIntArray.get returns 0 for a key it does not hold, so 0 can only mean "not a layout of
   * this module". The codes are local to this class and are unrelated to the R.layout resource
   * values.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYBINDING = 2;

  private static final int LAYOUT_ACTIVITYBINDINGEMAIL = 3;

  private static final int LAYOUT_ACTIVITYBINDINGNUMBER = 4;

  private static final int LAYOUT_ACTIVITYCHANGEPASSWORD = 5;

  private static final int LAYOUT_ACTIVITYCOLLECTION = 6;

  private static final int LAYOUT_ACTIVITYCRACH = 7;

  private static final int LAYOUT_ACTIVITYDEVICEINFO = 8;

  private static final int LAYOUT_ACTIVITYFEEDBACK = 9;

  private static final int LAYOUT_ACTIVITYFORGOT = 10;

  private static final int LAYOUT_ACTIVITYLOGIN = 11;

  private static final int LAYOUT_ACTIVITYMAIN = 12;

  private static final int LAYOUT_ACTIVITYNODE = 13;

  private static final int LAYOUT_ACTIVITYOPEN = 14;

  private static final int LAYOUT_ACTIVITYREGISTER = 15;

  private static final int LAYOUT_ACTIVITYSAFEANDACCOUNT = 16;

  private static final int LAYOUT_ACTIVITYUSER = 17;

  private static final int LAYOUT_ACTIVITYVALIDATENUMBER = 18;

  private static final int LAYOUT_ACTIVITYWEB = 19;

  private static final int LAYOUT_DIALOGBANNERLAYOUT = 20;

  private static final int LAYOUT_DIALOGLOCKAPP = 21;

  private static final int LAYOUT_DIALOGLOGIN = 22;

  private static final int LAYOUT_DIALOGLOGINUSER = 23;

  private static final int LAYOUT_DIALOGNOINTERNET = 24;

  private static final int LAYOUT_DIALOGNOTICE = 25;

  private static final int LAYOUT_DIALOGPERMISSION = 26;

  private static final int LAYOUT_DIALOGPERMISSIONRUNBACKGROUND = 27;

  private static final int LAYOUT_DIALOGPURCHASEPACKAGE = 28;

  private static final int LAYOUT_DIALOGSELECTEDNODEDELETE = 29;

  private static final int LAYOUT_DIALOGSHOWADVERTISEMENT = 30;

  private static final int LAYOUT_DIALOGSWITCHCONNECT = 31;

  private static final int LAYOUT_DIALOGSWITCHPROXY = 32;

  private static final int LAYOUT_DIALOGUPDATE = 33;

  private static final int LAYOUT_DIALOGVPNNOTFOUND = 34;

  private static final int LAYOUT_FRAGMENTCOLLECTION = 35;

  private static final int LAYOUT_FRAGMENTNODENORMAL = 36;

  private static final int LAYOUT_FRAGMENTNODESUPER = 37;

  private static final int LAYOUT_FRAGMENTTUTORIAL = 38;

  private static final int LAYOUT_MAINVIEWNORMAL = 39;

  private static final int LAYOUT_MAINVIEWSUPER = 40;

  private static final int LAYOUT_RECYCLERITEMAPP = 41;

  private static final int LAYOUT_RECYCLERITEMCOLLECTION = 42;

  private static final int LAYOUT_RECYCLERITEMLOGINDEVS = 43;

  private static final int LAYOUT_RECYCLERITEMNODENORMAL = 44;

  private static final int LAYOUT_RECYCLERITEMNODESUPER = 45;

  /**
   * This is the highest code, 46, which is also the initial capacity of INTERNAL_LAYOUT_ID_LOOKUP
   * and of InnerLayoutIdLookup.sKeys, because each holds one entry per layout.
   */
  private static final int LAYOUT_RECYCLERITEMNODESUPERTITLE = 46;

  /**
   * Keyed by the R.layout resource ID and holding the local code. Starting at capacity 46 means
   * the 46 puts below fill it without a resize.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(46);

  static {
    // Runs once when the class is first initialized, before any getDataBinder call can read the
    // table. Each R.layout ID is put exactly once, so no later put overwrites an earlier mapping.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_binding, LAYOUT_ACTIVITYBINDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_binding_email, LAYOUT_ACTIVITYBINDINGEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_binding_number, LAYOUT_ACTIVITYBINDINGNUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_change_password, LAYOUT_ACTIVITYCHANGEPASSWORD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_collection, LAYOUT_ACTIVITYCOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_crach, LAYOUT_ACTIVITYCRACH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_device_info, LAYOUT_ACTIVITYDEVICEINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_feedback, LAYOUT_ACTIVITYFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_forgot, LAYOUT_ACTIVITYFORGOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login, LAYOUT_ACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_node, LAYOUT_ACTIVITYNODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_open, LAYOUT_ACTIVITYOPEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_safe_and_account, LAYOUT_ACTIVITYSAFEANDACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user, LAYOUT_ACTIVITYUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_validate_number, LAYOUT_ACTIVITYVALIDATENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_web, LAYOUT_ACTIVITYWEB);
    // The dialog layouts take codes 20 to 34, directly after the activity layouts (1 to 19). The
    // fragment, main-view and recycler-item layouts follow up to 46, in the same order as the
    // switch cases in getDataBinder.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_banner_layout, LAYOUT_DIALOGBANNERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_lock_app, LAYOUT_DIALOGLOCKAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_login, LAYOUT_DIALOGLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_login_user, LAYOUT_DIALOGLOGINUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_no_internet, LAYOUT_DIALOGNOINTERNET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_notice, LAYOUT_DIALOGNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission, LAYOUT_DIALOGPERMISSION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_permission_run_background, LAYOUT_DIALOGPERMISSIONRUNBACKGROUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_purchase_package, LAYOUT_DIALOGPURCHASEPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_selected_node_delete, LAYOUT_DIALOGSELECTEDNODEDELETE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_show_advertisement, LAYOUT_DIALOGSHOWADVERTISEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_switch_connect, LAYOUT_DIALOGSWITCHCONNECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_switch_proxy, LAYOUT_DIALOGSWITCHPROXY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_update, LAYOUT_DIALOGUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_vpn_not_found, LAYOUT_DIALOGVPNNOTFOUND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_collection, LAYOUT_FRAGMENTCOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_node_normal, LAYOUT_FRAGMENTNODENORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_node_super, LAYOUT_FRAGMENTNODESUPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tutorial, LAYOUT_FRAGMENTTUTORIAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_view_normal, LAYOUT_MAINVIEWNORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.main_view_super, LAYOUT_MAINVIEWSUPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_app, LAYOUT_RECYCLERITEMAPP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_collection, LAYOUT_RECYCLERITEMCOLLECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_login_devs, LAYOUT_RECYCLERITEMLOGINDEVS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_node_normal, LAYOUT_RECYCLERITEMNODENORMAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_node_super, LAYOUT_RECYCLERITEMNODESUPER);
    // This is the last entry. Any layout resource ID not put here, including one from another
    // module, reads back as 0, and getDataBinder then returns null for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_node_super_title, LAYOUT_RECYCLERITEMNODESUPERTITLE);
  }

  /**
   * Builds the binding for a single root view. For example, if layoutId is
   * R.layout.activity_login, the lookup gives 11 (LAYOUT_ACTIVITYLOGIN), and the view's tag must
   * equal "layout/activity_login_0"; the method then returns a new ActivityLoginBindingImpl. An
   * unknown layoutId returns null, and a known one with a wrong or missing tag throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // SparseIntArray.get yields 0 when layoutId is not a key, and that is the signal tested on the
    // next line.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only a positive code means the layout belongs to this table. Every stored code lies between
    // 1 and 46, and each of them has a case below.
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be handled here, so views from unrelated
      // layouts are never examined.
      final Object tag = view.getTag();
      // A handled layout whose root view has no tag fails with a RuntimeException instead of
      // returning null. The caller therefore learns that the view does not match the layout it
      // named.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every one of the 46 codes has a case, and each case either returns a new binding or throws
      // IllegalArgumentException. No case falls through or breaks out, so after a positive lookup
      // the method never reaches the final return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYABOUT: {
          // equals is called on the string literal, so a tag that is not a String is simply
          // unequal and reaches the throw below without a ClassCastException. Only the "_0"
          // variant of the tag is accepted.
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          // The message quotes the tag that was received, which shows which layout the view really
          // came from when the wrong layoutId was passed.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDING: {
          if ("layout/activity_binding_0".equals(tag)) {
            return new ActivityBindingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_binding is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDINGEMAIL: {
          if ("layout/activity_binding_email_0".equals(tag)) {
            return new ActivityBindingEmailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_binding_email is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDINGNUMBER: {
          if ("layout/activity_binding_number_0".equals(tag)) {
            return new ActivityBindingNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_binding_number is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHANGEPASSWORD: {
          if ("layout/activity_change_password_0".equals(tag)) {
            return new ActivityChangePasswordBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_change_password is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOLLECTION: {
          if ("layout/activity_collection_0".equals(tag)) {
            return new ActivityCollectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCRACH: {
          if ("layout/activity_crach_0".equals(tag)) {
            return new ActivityCrachBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_crach is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDEVICEINFO: {
          if ("layout/activity_device_info_0".equals(tag)) {
            return new ActivityDeviceInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_device_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFEEDBACK: {
          if ("layout/activity_feedback_0".equals(tag)) {
            return new ActivityFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFORGOT: {
          if ("layout/activity_forgot_0".equals(tag)) {
            return new ActivityForgotBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_forgot is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGIN: {
          if ("layout/activity_login_0".equals(tag)) {
            return new ActivityLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
        }
        // The tag for activity_main is checked like every other, so passing R.layout.activity_main
        // with a view inflated from any other layout throws here.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNODE: {
          if ("layout/activity_node_0".equals(tag)) {
            return new ActivityNodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_node is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYOPEN: {
          if ("layout/activity_open_0".equals(tag)) {
            return new ActivityOpenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_open is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTER: {
          if ("layout/activity_register_0".equals(tag)) {
            return new ActivityRegisterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSAFEANDACCOUNT: {
          if ("layout/activity_safe_and_account_0".equals(tag)) {
            return new ActivitySafeAndAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_safe_and_account is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSER: {
          if ("layout/activity_user_0".equals(tag)) {
            return new ActivityUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVALIDATENUMBER: {
          if ("layout/activity_validate_number_0".equals(tag)) {
            return new ActivityValidateNumberBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_validate_number is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWEB: {
          if ("layout/activity_web_0".equals(tag)) {
            return new ActivityWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_web is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBANNERLAYOUT: {
          if ("layout/dialog_banner_layout_0".equals(tag)) {
            return new DialogBannerLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_banner_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOCKAPP: {
          if ("layout/dialog_lock_app_0".equals(tag)) {
            return new DialogLockAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_lock_app is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOGIN: {
          if ("layout/dialog_login_0".equals(tag)) {
            return new DialogLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_login is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOGINUSER: {
          if ("layout/dialog_login_user_0".equals(tag)) {
            return new DialogLoginUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_login_user is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOINTERNET: {
          if ("layout/dialog_no_internet_0".equals(tag)) {
            return new DialogNoInternetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_no_internet is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNOTICE: {
          if ("layout/dialog_notice_0".equals(tag)) {
            return new DialogNoticeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notice is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSION: {
          if ("layout/dialog_permission_0".equals(tag)) {
            return new DialogPermissionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPERMISSIONRUNBACKGROUND: {
          if ("layout/dialog_permission_run_background_0".equals(tag)) {
            return new DialogPermissionRunBackgroundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_permission_run_background is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPURCHASEPACKAGE: {
          if ("layout/dialog_purchase_package_0".equals(tag)) {
            return new DialogPurchasePackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_purchase_package is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSELECTEDNODEDELETE: {
          if ("layout/dialog_selected_node_delete_0".equals(tag)) {
            return new DialogSelectedNodeDeleteBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_selected_node_delete is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHOWADVERTISEMENT: {
          if ("layout/dialog_show_advertisement_0".equals(tag)) {
            return new DialogShowAdvertisementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_show_advertisement is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSWITCHCONNECT: {
          if ("layout/dialog_switch_connect_0".equals(tag)) {
            return new DialogSwitchConnectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_switch_connect is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSWITCHPROXY: {
          if ("layout/dialog_switch_proxy_0".equals(tag)) {
            return new DialogSwitchProxyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_switch_proxy is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGUPDATE: {
          if ("layout/dialog_update_0".equals(tag)) {
            return new DialogUpdateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_update is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVPNNOTFOUND: {
          if ("layout/dialog_vpn_not_found_0".equals(tag)) {
            return new DialogVpnNotFoundBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_vpn_not_found is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOLLECTION: {
          if ("layout/fragment_collection_0".equals(tag)) {
            return new FragmentCollectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNODENORMAL: {
          if ("layout/fragment_node_normal_0".equals(tag)) {
            return new FragmentNodeNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_node_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNODESUPER: {
          if ("layout/fragment_node_super_0".equals(tag)) {
            return new FragmentNodeSuperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_node_super is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTUTORIAL: {
          if ("layout/fragment_tutorial_0".equals(tag)) {
            return new FragmentTutorialBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tutorial is invalid. Received: " + tag);
        }
        // The normal and super main views are separate layouts with separate tags and binding
        // classes. Passing R.layout.main_view_normal with a view tagged "layout/main_view_super_0"
        // fails the equals check and throws instead of building the other binding.
        case  LAYOUT_MAINVIEWNORMAL: {
          if ("layout/main_view_normal_0".equals(tag)) {
            return new MainViewNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_view_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINVIEWSUPER: {
          if ("layout/main_view_super_0".equals(tag)) {
            return new MainViewSuperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_view_super is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMAPP: {
          if ("layout/recycler_item_app_0".equals(tag)) {
            return new RecyclerItemAppBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_app is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMCOLLECTION: {
          if ("layout/recycler_item_collection_0".equals(tag)) {
            return new RecyclerItemCollectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_collection is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMLOGINDEVS: {
          if ("layout/recycler_item_login_devs_0".equals(tag)) {
            return new RecyclerItemLoginDevsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_login_devs is invalid. Received: " + tag);
        }
        // The recycler item layouts follow the same tag rule. The tag is checked again for every
        // row binding created, so a row view inflated from a different item layout throws at
        // creation time.
        case  LAYOUT_RECYCLERITEMNODENORMAL: {
          if ("layout/recycler_item_node_normal_0".equals(tag)) {
            return new RecyclerItemNodeNormalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_node_normal is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMNODESUPER: {
          if ("layout/recycler_item_node_super_0".equals(tag)) {
            return new RecyclerItemNodeSuperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_node_super is invalid. Received: " + tag);
        }
        // This is the last case, code 46, which matches the highest constant and the last entry
        // put in INTERNAL_LAYOUT_ID_LOOKUP.
        case  LAYOUT_RECYCLERITEMNODESUPERTITLE: {
          if ("layout/recycler_item_node_super_title_0".equals(tag)) {
            return new RecyclerItemNodeSuperTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_node_super_title is invalid. Received: " + tag);
        }
      }
    }
    // This is reached only when the lookup returned 0, that is, when layoutId is not one of the 46
    // layouts here.
    return null;
  }

  /**
   * This variant takes several root views for one layout and applies the same lookup and tag
   * rules, but only to the first view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, which also makes the views[0] access
    // below safe from an index error.
    if(views == null || views.length == 0) {
      return null;
    }
    // This is the same resource-ID-to-code lookup as in the single-view method, so an unknown
    // layoutId again yields 0 and ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is inspected; the tags of the other views in the array are not
      // read.
      final Object tag = views[0].getTag();
      // A known layout whose first view has no tag throws, exactly as in the single-view method.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases. For a known layout whose first view is tagged, control passes
      // straight to the null return, and the only possible outcome other than null is the
      // missing-tag exception above.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a root view's tag string back to its layout resource ID, or to 0 when the tag is null or
   * is not one of the 46 "_0" keys. For example, "layout/dialog_update_0" gives
   * R.layout.dialog_update, while "layout/dialog_update_1" gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 directly, without consulting the map.
    if (tag == null) {
      return 0;
    }
    // A missing key comes back as a null Integer. The ternary turns that into 0, because unboxing
    // null into the int return value would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name stored for a binding variable ID. IDs 0 to 9 are mapped, and any
   * other ID, such as 10 or -1, gives null because SparseArray.get returns null for a key it does
   * not hold.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // There is no range check, so the null from an unmapped ID is passed straight to the caller.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a new list on each call. It always has exactly one element: a fresh mapper from the
   * data binding base adapters library, which covers layouts and variables that are not in this
   * class's tables.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because that class has the same simple name as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a static nested class, it is initialized only on the first access to sKeys, so the name
   * table is not built until convertBrIdToString is called.
   */
  private static class InnerBrLookup {
    /**
     * The capacity of 10 equals the number of IDs put below, 0 through 9.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(10);

    static {
      // ID 0 is reserved for "_all", the name the data binding library uses for a change to every
      // property. The other names follow in alphabetical order with consecutive IDs, so 1 is
      // adShowTime and 9 is startTime.
      sKeys.put(0, "_all");
      sKeys.put(1, "adShowTime");
      sKeys.put(2, "adShowTimeText");
      sKeys.put(3, "bean");
      sKeys.put(4, "imageURL");
      sKeys.put(5, "model");
      sKeys.put(6, "node");
      sKeys.put(7, "resource");
      sKeys.put(8, "skipTime");
      sKeys.put(9, "startTime");
    }
  }

  /**
   * This holds the inverse of the tag checks in getDataBinder: each key is one of the tag strings
   * compared there, and each value is that layout's R.layout ID. It is built lazily on the first
   * call to getLayoutId.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 46 matches the 46 tag keys put below, one per layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(46);

    static {
      // The keys must match the getDataBinder literals character for character. That is what lets
      // a tag passed to getLayoutId give an ID that getDataBinder then accepts for the same view.
      // For example, "layout/activity_about_0" gives R.layout.activity_about, which
      // INTERNAL_LAYOUT_ID_LOOKUP maps to code 1, whose case checks that same string.
      sKeys.put("layout/activity_about_0", com.nortenex.jsq.R.layout.activity_about);
      sKeys.put("layout/activity_binding_0", com.nortenex.jsq.R.layout.activity_binding);
      sKeys.put("layout/activity_binding_email_0", com.nortenex.jsq.R.layout.activity_binding_email);
      sKeys.put("layout/activity_binding_number_0", com.nortenex.jsq.R.layout.activity_binding_number);
      sKeys.put("layout/activity_change_password_0", com.nortenex.jsq.R.layout.activity_change_password);
      sKeys.put("layout/activity_collection_0", com.nortenex.jsq.R.layout.activity_collection);
      sKeys.put("layout/activity_crach_0", com.nortenex.jsq.R.layout.activity_crach);
      sKeys.put("layout/activity_device_info_0", com.nortenex.jsq.R.layout.activity_device_info);
      sKeys.put("layout/activity_feedback_0", com.nortenex.jsq.R.layout.activity_feedback);
      sKeys.put("layout/activity_forgot_0", com.nortenex.jsq.R.layout.activity_forgot);
      sKeys.put("layout/activity_login_0", com.nortenex.jsq.R.layout.activity_login);
      sKeys.put("layout/activity_main_0", com.nortenex.jsq.R.layout.activity_main);
      sKeys.put("layout/activity_node_0", com.nortenex.jsq.R.layout.activity_node);
      sKeys.put("layout/activity_open_0", com.nortenex.jsq.R.layout.activity_open);
      sKeys.put("layout/activity_register_0", com.nortenex.jsq.R.layout.activity_register);
      sKeys.put("layout/activity_safe_and_account_0", com.nortenex.jsq.R.layout.activity_safe_and_account);
      sKeys.put("layout/activity_user_0", com.nortenex.jsq.R.layout.activity_user);
      sKeys.put("layout/activity_validate_number_0", com.nortenex.jsq.R.layout.activity_validate_number);
      sKeys.put("layout/activity_web_0", com.nortenex.jsq.R.layout.activity_web);
      sKeys.put("layout/dialog_banner_layout_0", com.nortenex.jsq.R.layout.dialog_banner_layout);
      sKeys.put("layout/dialog_lock_app_0", com.nortenex.jsq.R.layout.dialog_lock_app);
      sKeys.put("layout/dialog_login_0", com.nortenex.jsq.R.layout.dialog_login);
      sKeys.put("layout/dialog_login_user_0", com.nortenex.jsq.R.layout.dialog_login_user);
      sKeys.put("layout/dialog_no_internet_0", com.nortenex.jsq.R.layout.dialog_no_internet);
      sKeys.put("layout/dialog_notice_0", com.nortenex.jsq.R.layout.dialog_notice);
      sKeys.put("layout/dialog_permission_0", com.nortenex.jsq.R.layout.dialog_permission);
      sKeys.put("layout/dialog_permission_run_background_0", com.nortenex.jsq.R.layout.dialog_permission_run_background);
      sKeys.put("layout/dialog_purchase_package_0", com.nortenex.jsq.R.layout.dialog_purchase_package);
      sKeys.put("layout/dialog_selected_node_delete_0", com.nortenex.jsq.R.layout.dialog_selected_node_delete);
      sKeys.put("layout/dialog_show_advertisement_0", com.nortenex.jsq.R.layout.dialog_show_advertisement);
      sKeys.put("layout/dialog_switch_connect_0", com.nortenex.jsq.R.layout.dialog_switch_connect);
      sKeys.put("layout/dialog_switch_proxy_0", com.nortenex.jsq.R.layout.dialog_switch_proxy);
      sKeys.put("layout/dialog_update_0", com.nortenex.jsq.R.layout.dialog_update);
      sKeys.put("layout/dialog_vpn_not_found_0", com.nortenex.jsq.R.layout.dialog_vpn_not_found);
      sKeys.put("layout/fragment_collection_0", com.nortenex.jsq.R.layout.fragment_collection);
      sKeys.put("layout/fragment_node_normal_0", com.nortenex.jsq.R.layout.fragment_node_normal);
      sKeys.put("layout/fragment_node_super_0", com.nortenex.jsq.R.layout.fragment_node_super);
      sKeys.put("layout/fragment_tutorial_0", com.nortenex.jsq.R.layout.fragment_tutorial);
      sKeys.put("layout/main_view_normal_0", com.nortenex.jsq.R.layout.main_view_normal);
      sKeys.put("layout/main_view_super_0", com.nortenex.jsq.R.layout.main_view_super);
      sKeys.put("layout/recycler_item_app_0", com.nortenex.jsq.R.layout.recycler_item_app);
      sKeys.put("layout/recycler_item_collection_0", com.nortenex.jsq.R.layout.recycler_item_collection);
      sKeys.put("layout/recycler_item_login_devs_0", com.nortenex.jsq.R.layout.recycler_item_login_devs);
      sKeys.put("layout/recycler_item_node_normal_0", com.nortenex.jsq.R.layout.recycler_item_node_normal);
      sKeys.put("layout/recycler_item_node_super_0", com.nortenex.jsq.R.layout.recycler_item_node_super);
      // This is the last of the 46 keys, so this map has as many entries as
      // INTERNAL_LAYOUT_ID_LOOKUP and the switch has cases.
      sKeys.put("layout/recycler_item_node_super_title_0", com.nortenex.jsq.R.layout.recycler_item_node_super_title);
    }
  }
}

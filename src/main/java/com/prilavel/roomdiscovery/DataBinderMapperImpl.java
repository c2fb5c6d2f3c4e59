/*
 * Maps Android layout resource ids and view tags to the generated binding class for each inflated
 * layout. A static SparseIntArray turns a layout resource id into a small internal code.
 * getDataBinder switches on that code, then reads the root view's tag string to choose between the
 * portrait and landscape implementations. InnerLayoutIdLookup maps the same tag strings back to
 * resource ids for getLayoutId, and InnerBrLookup turns ids from BR into their names for
 * convertBrIdToString. collectDependencies returns the base adapters library mapper as its only
 * entry.
 */
package com.prilavel.roomdiscovery;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.prilavel.roomdiscovery.databinding.ActionPopupBindingImpl;
import com.prilavel.roomdiscovery.databinding.ActivityMainBindingImpl;
import com.prilavel.roomdiscovery.databinding.CommonAlertDialogBindingImpl;
import com.prilavel.roomdiscovery.databinding.DialogAddUrlBindingImpl;
import com.prilavel.roomdiscovery.databinding.DialogEditingKioskModeBindingImpl;
import com.prilavel.roomdiscovery.databinding.EndpointItemBindingImpl;
import com.prilavel.roomdiscovery.databinding.FragmentAboutBindingImpl;
import com.prilavel.roomdiscovery.databinding.FragmentAppearenceBindingImpl;
import com.prilavel.roomdiscovery.databinding.FragmentRoomListBindingImpl;
import com.prilavel.roomdiscovery.databinding.FragmentRoomListBindingLandImpl;
import com.prilavel.roomdiscovery.databinding.FragmentSettingsBindingImpl;
import com.prilavel.roomdiscovery.databinding.WebActivityBindingImpl;
import com.prilavel.roomdiscovery.databinding.WebActivityBindingLandImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * only mean an unknown layout.
     */
    private static final int LAYOUT_ACTIONPOPUP = 1;
    private static final int LAYOUT_ACTIVITYMAIN = 2;
    private static final int LAYOUT_COMMONALERTDIALOG = 3;
    private static final int LAYOUT_DIALOGADDURL = 4;
    private static final int LAYOUT_DIALOGEDITINGKIOSKMODE = 5;
    private static final int LAYOUT_ENDPOINTITEM = 6;
    private static final int LAYOUT_FRAGMENTABOUT = 7;
    private static final int LAYOUT_FRAGMENTAPPEARENCE = 8;
    private static final int LAYOUT_FRAGMENTROOMLIST = 9;
    private static final int LAYOUT_FRAGMENTSETTINGS = 10;
    private static final int LAYOUT_WEBACTIVITY = 11;
    /**
     * Holds eleven entries, one per layout. A layout id absent here reads back as 0, and both
     * getDataBinder overloads treat that as "not ours".
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

    static {
        // fragment_room_list and web_activity each get a single entry even though each has two tag
        // variants. The variant is picked later from the view tag, not from the resource id.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.action_popup, LAYOUT_ACTIONPOPUP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_alert_dialog, LAYOUT_COMMONALERTDIALOG);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_url, LAYOUT_DIALOGADDURL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_editing_kiosk_mode, LAYOUT_DIALOGEDITINGKIOSKMODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.endpoint_item, LAYOUT_ENDPOINTITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_appearence, LAYOUT_FRAGMENTAPPEARENCE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_room_list, LAYOUT_FRAGMENTROOMLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.web_activity, LAYOUT_WEBACTIVITY);
    }

    /**
     * Returns null for a layout this mapper does not know. Throws RuntimeException if the root
     * view has no tag, and IllegalArgumentException if the tag is not one of the exact strings
     * expected for that layout. Example: R.layout.web_activity looks up code 11, and tag
     * "layout-land/web_activity_0" yields WebActivityBindingLandImpl.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int layoutId) {
        int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // The `<= 0` test catches the 0 default that SparseIntArray returns for an unmapped layout
        // id.
        if (internalId <= 0) {
            return null;
        }
        // The tag is read only after the layout lookup succeeds, so an unknown layout returns null
        // even when its view has no tag.
        Object tag = view.getTag();
        if (tag != null) {
            switch (internalId) {
                case LAYOUT_ACTIONPOPUP:
                    if ("layout/action_popup_0".equals(tag)) {
                        return new ActionPopupBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for action_popup is invalid. Received: " + tag);
                case LAYOUT_ACTIVITYMAIN:
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case LAYOUT_COMMONALERTDIALOG:
                    if ("layout/common_alert_dialog_0".equals(tag)) {
                        return new CommonAlertDialogBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for common_alert_dialog is invalid. Received: " + tag);
                case LAYOUT_DIALOGADDURL:
                    if ("layout/dialog_add_url_0".equals(tag)) {
                        return new DialogAddUrlBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_add_url is invalid. Received: " + tag);
                case LAYOUT_DIALOGEDITINGKIOSKMODE:
                    if ("layout/dialog_editing_kiosk_mode_0".equals(tag)) {
                        return new DialogEditingKioskModeBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_editing_kiosk_mode is invalid. Received: " + tag);
                case LAYOUT_ENDPOINTITEM:
                    if ("layout/endpoint_item_0".equals(tag)) {
                        return new EndpointItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for endpoint_item is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTABOUT:
                    if ("layout/fragment_about_0".equals(tag)) {
                        return new FragmentAboutBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTAPPEARENCE:
                    if ("layout/fragment_appearence_0".equals(tag)) {
                        return new FragmentAppearenceBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_appearence is invalid. Received: " + tag);
                // This code covers two resource variants. The portrait tag builds
                // FragmentRoomListBindingImpl and the landscape tag builds
                // FragmentRoomListBindingLandImpl.
                case LAYOUT_FRAGMENTROOMLIST:
                    if ("layout/fragment_room_list_0".equals(tag)) {
                        return new FragmentRoomListBindingImpl(dataBindingComponent, view);
                    }
                    if ("layout-land/fragment_room_list_0".equals(tag)) {
                        return new FragmentRoomListBindingLandImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_room_list is invalid. Received: " + tag);
                case LAYOUT_FRAGMENTSETTINGS:
                    if ("layout/fragment_settings_0".equals(tag)) {
                        return new FragmentSettingsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
                // Both web_activity tags are exact strings that cannot both match, so testing the
                // landscape one first does not change the result.
                case LAYOUT_WEBACTIVITY:
                    if ("layout-land/web_activity_0".equals(tag)) {
                        return new WebActivityBindingLandImpl(dataBindingComponent, view);
                    }
                    if ("layout/web_activity_0".equals(tag)) {
                        return new WebActivityBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for web_activity is invalid. Received: " + tag);
                // Every value stored in the lookup has a case above, so this branch could only be
                // taken for a code outside 1 to 11.
                default:
                    return null;
            }
        } else {
            // Reached only for a known layout whose root view carries no tag.
            throw new RuntimeException("view must have a tag");
        }
    }

    /**
     * Array overload for layouts inflated as several root views. It never builds a binding: it
     * returns null for a null or empty array, an unknown layout, or a tagged first view. It throws
     * only when the layout is known and views[0] has no tag. The length check runs before views[0]
     * is read, so an empty array cannot index out of bounds.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Reverses the tag mapping. A null tag or an unlisted tag returns 0. Both
     * "layout/web_activity_0" and "layout-land/web_activity_0" return R.layout.web_activity.
     */
    public int getLayoutId(String tag) {
        Integer layoutId;
        if (tag == null || (layoutId = InnerLayoutIdLookup.sKeys.get(tag)) == null) {
            return 0;
        }
        return layoutId.intValue();
    }

    /**
     * SparseArray.get returns null for an id with no entry. For example, 1 gives "endpoint", while
     * 2 gives null.
     */
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * The list is sized for its single element, the base adapters mapper, and a new instance is
     * created on each call.
     */
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(1);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return arrayList;
    }

    /**
     * The map is kept in a nested class so the JVM fills it when sKeys is first used, which is the
     * first getLayoutId call. Until then no map is built.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<>(13);

        private InnerLayoutIdLookup() {
        }

        static {
            // Holds thirteen entries: the eleven portrait tags plus landscape tags for
            // fragment_room_list and web_activity.
            sKeys.put("layout/action_popup_0", Integer.valueOf(R.layout.action_popup));
            sKeys.put("layout/activity_main_0", Integer.valueOf(R.layout.activity_main));
            sKeys.put("layout/common_alert_dialog_0", Integer.valueOf(R.layout.common_alert_dialog));
            sKeys.put("layout/dialog_add_url_0", Integer.valueOf(R.layout.dialog_add_url));
            sKeys.put("layout/dialog_editing_kiosk_mode_0", Integer.valueOf(R.layout.dialog_editing_kiosk_mode));
            sKeys.put("layout/endpoint_item_0", Integer.valueOf(R.layout.endpoint_item));
            sKeys.put("layout/fragment_about_0", Integer.valueOf(R.layout.fragment_about));
            sKeys.put("layout/fragment_appearence_0", Integer.valueOf(R.layout.fragment_appearence));
            sKeys.put("layout/fragment_room_list_0", Integer.valueOf(R.layout.fragment_room_list));
            // The landscape tag maps to the same resource id as its portrait twin, so getLayoutId
            // cannot tell the two variants apart.
            sKeys.put("layout-land/fragment_room_list_0", Integer.valueOf(R.layout.fragment_room_list));
            sKeys.put("layout/fragment_settings_0", Integer.valueOf(R.layout.fragment_settings));
            sKeys.put("layout-land/web_activity_0", Integer.valueOf(R.layout.web_activity));
            sKeys.put("layout/web_activity_0", Integer.valueOf(R.layout.web_activity));
        }
    }

    /**
     * Like InnerLayoutIdLookup, this class is initialized only when convertBrIdToString first
     * reads sKeys. Its keys are the BR constants and its values are their names.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<>(2);

        private InnerBrLookup() {
        }

        static {
            // `_all` has id 0 and `endpoint` has id 1. These are the only two ids that
            // convertBrIdToString can name.
            sKeys.put(BR._all, "_all");
            sKeys.put(BR.endpoint, "endpoint");
        }
    }
}

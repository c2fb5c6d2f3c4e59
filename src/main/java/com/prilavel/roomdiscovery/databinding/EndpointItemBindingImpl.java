/*
 * Concrete binding for endpoint_item that fills the row from one RoomEndpoint. mapBindings builds
 * a 10-slot array: the root card in slot 0, the five bound views in slots 1 to 5, and the four
 * plain ids from the table in slots 6 to 9. setEndpoint stores the endpoint, sets dirty bit 0x1
 * and requests a rebind. executeBindings then snapshots and clears the flags, reads the endpoint's
 * fields, and pushes them into the views through the project's binding adapters. The constructor's
 * invalidateAll sets bit 0x2, so the first pass runs even before any endpoint is set.
 */
package com.prilavel.roomdiscovery.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.prilavel.roomdiscovery.BR;
import com.prilavel.roomdiscovery.R;

public class EndpointItemBindingImpl extends EndpointItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only slots 6 to 9 are listed; slots 1 to 5, for the views that receive data, are not in
        // this table.
        sViewsWithIds.put(R.id.container, 6);
        sViewsWithIds.put(R.id.decorView, 7);
        sViewsWithIds.put(R.id.layoutTitle, 8);
        sViewsWithIds.put(R.id.popupHelper, 9);
    }
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public EndpointItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private EndpointItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the superclass constructor, e.g. ivFavicon takes slot 1, ivPin
        // slot 3 and tvURL slot 4.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[8]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags used while mapping on each view that later receives data, and on the
        // root card.
        this.ivFavicon.setTag(null);
        this.ivPin.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.title.setTag(null);
        this.tvLastUse.setTag(null);
        this.tvURL.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: drops the all-ones starting value, leaving only the
                // invalidate-all bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts with every bit set, so this reports pending work even before the
            // constructor's invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.endpoint is a variable here; any other id is rejected with false.
        if (BR.endpoint == variableId) {
            setEndpoint((com.prilavel.roomdiscovery.domain.RoomEndpoint) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEndpoint(@Nullable com.prilavel.roomdiscovery.domain.RoomEndpoint Endpoint) {
        // The field is stored before the flag is set, so a pass triggered by the flag reads the
        // new endpoint. notifyPropertyChanged(BR.endpoint) lets listeners on this binding observe
        // the change.
        this.mEndpoint = Endpoint;
        synchronized(this) {
            // ORed, so a pending invalidate-all bit 0x2 survives and both are handled in the same
            // pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.endpoint);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a setEndpoint during the pass sets a fresh bit
        // that a later pass picks up, not one this pass discards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String endpointUrl = null;
        boolean endpointPinned = false;
        long endpointTimestamp = 0;
        android.graphics.Bitmap endpointFavicon = null;
        int ivPinAndroidViewVisibilityGoneVisibleInt = 0;
        java.lang.String endpointName = null;
        // Read once into a local, so every field below comes from the same endpoint even if
        // setEndpoint runs mid-pass.
        com.prilavel.roomdiscovery.domain.RoomEndpoint endpoint = mEndpoint;

        // 0x3 covers both the endpoint bit and invalidate-all, so either one triggers a re-read.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null endpoint the defaults above stand: null text, null favicon,
                // timestamp 0 and pinned false, so the pin is hidden.
                if (endpoint != null) {
                    // read endpoint.url
                    endpointUrl = endpoint.getUrl();
                    // read endpoint.pinned
                    endpointPinned = endpoint.getPinned();
                    // read endpoint.timestamp
                    endpointTimestamp = endpoint.getTimestamp();
                    // read endpoint.favicon
                    endpointFavicon = endpoint.getFavicon();
                    // read endpoint.name
                    endpointName = endpoint.getName();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(endpointPinned) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }

                // read endpoint.pinned ? View.VISIBLE : View.GONE
                ivPinAndroidViewVisibilityGoneVisibleInt = ((endpointPinned) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Example: the first pass after construction has flags 0x2 and a null endpoint, so the pin
        // is GONE and the title is set to null; after setEndpoint with a pinned endpoint, flags
        // 0x1 lead to VISIBLE and the endpoint's name.
        if ((dirtyFlags & 0x3L) != 0) {

            // Favicon, last-use time and URL go through the project's own adapters, which may
            // format or fall back on their own; the title text uses the standard TextView adapter.
            com.prilavel.roomdiscovery.presentation.adapters.BindingAdapterKt.bindFavicon(this.ivFavicon, endpointFavicon);
            this.ivPin.setVisibility(ivPinAndroidViewVisibilityGoneVisibleInt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, endpointName);
            com.prilavel.roomdiscovery.presentation.adapters.BindingAdapterKt.bindLastUse(this.tvLastUse, endpointTimestamp);
            com.prilavel.roomdiscovery.presentation.adapters.BindingAdapterKt.bindUrl(this.tvURL, endpointUrl);
        }
    }
    // bit 0 (0x1L): endpoint, bit 1 (0x2L): invalidate all,
    // bits 2-3 (0x4L, 0x8L): endpoint.pinned ? View.VISIBLE : View.GONE
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

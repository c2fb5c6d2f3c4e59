/*
 * Shows the room list screen: a collapsible search field, add and clear-all buttons, and a
 * vertical list of endpoints from the activity's MainViewModel. onViewCreated wires the UI,
 * end-icon tint, list and view-model collector in that order. Each collected list goes to the
 * adapter, then favicons are requested. Search text flows to the view model on every edit, and the
 * end icon and back presses reset it. The fragment registers with EventBus when constructed and
 * unregisters in onDestroy; sticky EventEndpointAdded events set shouldScrollToFirst for endpoints
 * the user added.
 */
package com.prilavel.roomdiscovery.presentation.fragments

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prilavel.roomdiscovery.App
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.databinding.FragmentRoomListBinding
import com.prilavel.roomdiscovery.domain.events.EventEndpointAdded
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import com.prilavel.roomdiscovery.presentation.activities.SettingsActivity
import com.prilavel.roomdiscovery.presentation.adapters.ItemsListAdapter
import com.prilavel.roomdiscovery.presentation.backpressed.OnBackPressedHandler
import com.prilavel.roomdiscovery.presentation.dialogs.AddOrEditRoomFragmentDialog
import com.prilavel.roomdiscovery.presentation.dialogs.CommonAlertDialog
import com.prilavel.roomdiscovery.presentation.popups.RoomEndpointPopup
import com.prilavel.roomdiscovery.presentation.viewmodels.MainViewModel
import com.prilavel.roomdiscovery.utils.themes.ThemeHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RoomListFragment : Fragment(),
    MainViewModel.OnItemsChangeListener,
    OnBackPressedHandler {

    /**
     * Non-null only from onCreateView until onDestroyView; the getter throws outside that window,
     * so code that may run later, like hideKeyboard, reads _binding directly.
     */
    private var _binding: FragmentRoomListBinding? = null
    private val binding: FragmentRoomListBinding
        get() = _binding ?: throw RuntimeException("FragmentRoomListBinding == null")

    private var shouldScrollToFirst = false

    /**
     * Registration happens at construction, before any view exists, so sticky events are delivered
     * even while no view is shown; the isRegistered check avoids EventBus's error on registering
     * one subscriber twice.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this@RoomListFragment)) {
            EventBus.getDefault().register(this@RoomListFragment)
        }
    }

    val itemsListAdapter = ItemsListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRoomListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        setTheme()
        setupRecyclerView()
        observeViewModel()
        // Returning false leaves the touch unconsumed, so tapping empty space hides the keyboard
        // without blocking other handling.
        view.setOnTouchListener { _, _ ->
            hideKeyboard()
            false
        }
    }

    private fun initUi() = with(binding) {
        if (requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).setSupportActionBar(toolbar)
        }

        // The end icon clears the search, so it only shows when text exists, e.g. text restored
        // after recreation.
        textInputLayout.isEndIconVisible = !etSearch.text.isNullOrEmpty()

        btnSettings.setOnClickListener {
            launchSettingsActivity()
        }

        floatingAddUrl.setOnClickListener {
            launchAddRoomDialog()
        }

        btnSearch.setOnClickListener {
            btnSearch.visibility = View.GONE
            textInputLayout.visibility = View.VISIBLE
            // Posting defers focus until after the layout pass has made the field visible;
            // requesting focus and the soft keyboard earlier can fail on a still-hidden view.
            etSearch.post {
                etSearch.requestFocus()
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(etSearch, InputMethodManager.SHOW_IMPLICIT)
            }
        }

        textInputLayout.setEndIconOnClickListener {
            val focusedView: View? = requireActivity().currentFocus
            if (focusedView != null) {
                val inputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                inputMethodManager?.hideSoftInputFromWindow(focusedView.windowToken, 0)
            }
            clearSearch()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every edit, including the clear done by clearSearch, so the view model
                // can see the same empty query twice in a row.
                viewModel.emitSearchQuery(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        etSearch.doAfterTextChanged { editable ->
            textInputLayout.isEndIconVisible = !editable.isNullOrEmpty()
        }

        binding.btnClearList.setOnClickListener {
            // Looking the dialog up by its tag stops repeated taps from stacking a second
            // confirmation dialog; deleteAllEndpoints runs only on confirm.
            if (requireActivity().supportFragmentManager.findFragmentByTag(CommonAlertDialog::class.simpleName) == null) {
                CommonAlertDialog(
                    R.string.confirmation,
                    R.string.clear_connection_list_confirmation,
                    R.string.text_btn_clear
                ) { viewModel.deleteAllEndpoints() }.show(
                    requireActivity().supportFragmentManager,
                    CommonAlertDialog::class.simpleName
                )
            }
        }
        if (App.versionBrowserOld) framelayoutMessage.visibility = View.VISIBLE
    }

    private fun launchSettingsActivity() {
        requireActivity().startActivity(Intent(requireActivity(), SettingsActivity::class.java))
    }

    /**
     * Runs on the fragment's lifecycleScope, not the view's; the tint is changed only for the dark
     * theme, otherwise the layout's tint stays.
     */
    private fun setTheme(): Job = with(binding) {
        lifecycleScope.launch {
            val isDarkTheme = ThemeHelper.isDarkTheme(requireContext())
            if (isDarkTheme) {
                textInputLayout.setEndIconTintList(ColorStateList.valueOf(ContextCompat.getColor(requireContext(), R.color.TextLight)))
            }
        }
    }


    private fun launchAddRoomDialog() {
        // Shown with an empty tag, so unlike the clear-list dialog nothing prevents opening it
        // twice.
        AddOrEditRoomFragmentDialog.newInstanceAddItem().show(requireActivity().supportFragmentManager, "")
    }

    private fun setupRecyclerView() = with(binding.recycler) {
        layoutManager = LinearLayoutManager(requireContext()).apply {
            orientation = RecyclerView.VERTICAL
        }

        adapter = itemsListAdapter

        setupItemClickListener()
        setupItemLongClickListener()
    }

    private fun setupItemLongClickListener() {
        // The popup receives the shared view model and the row's view as anchor, so edits from it
        // go straight to the same data this list observes.
        itemsListAdapter.onItemLongClickListener = { view, endpoint ->
            RoomEndpointPopup(
                view,
                viewModel,
                endpoint,
                requireActivity()
            ).show()
        }
    }

    private fun setupItemClickListener() {
        // Last-use time is updated before the activity opens the item, and the cast assumes the
        // host is MainActivity.
        itemsListAdapter.onItemClickListener = { item ->
            viewModel.updateLastUse(item)
            (requireActivity() as MainActivity).launchWebActivity(item)
        }
    }

    private fun observeViewModel() {
        viewModel.onItemsChangeListener = this
        // Tied to the view lifecycle, so collection stops in onDestroyView and a recreated view
        // starts a fresh collector for the latest list.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.roomList.collect { roomList ->
                itemsListAdapter.submitList(roomList)
                viewModel.loadFavicons(requireActivity())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called by the view model through onItemsChangeListener; rebinds every row without diffing,
     * for changes that arrive without a new list.
     */
    override fun onItemsChanged() {
        itemsListAdapter.notifyDataSetChanged()
    }

    /**
     * Emits the empty query explicitly, then empties the field and collapses the search back into
     * its button.
     */
    private fun clearSearch() = with(binding) {
        viewModel.emitSearchQuery("")
        etSearch.text?.clear()
        btnSearch.visibility = View.VISIBLE
        textInputLayout.visibility = View.GONE
    }

    /**
     * Hides the keyboard via the fragment's window token, then collapses the search only when it
     * is empty, so a typed query stays on screen.
     */
    private fun hideKeyboard() {
        (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view?.windowToken, 0)
        _binding?.apply {
            etSearch.clearFocus()
            if (etSearch.text.isNullOrEmpty()) {
                btnSearch.visibility = View.VISIBLE
                textInputLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Sticky delivery on the main thread means an event posted before registration still arrives;
     * removing it afterwards stops the same event reaching later subscribers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventEndpointAdded(event: EventEndpointAdded) {
        Log.i(TAG, "EventEndpointAdded ${event.endpoint.name}")
        if (event.endpoint.addedByUser) {
            shouldScrollToFirst = true
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Shared with MainActivity, so list, search and favicon state outlive this fragment; valid
     * only while attached.
     */
    private val viewModel: MainViewModel
        get() = (requireActivity() as MainActivity).viewModel

    /**
     * Back presses only reset the search here.
     */
    override fun onBackPressed() {
        clearSearch()
    }

    companion object {
        const val TAG = "RoomListFragment"

        fun newInstance(): RoomListFragment {
            return RoomListFragment()
        }
    }

}

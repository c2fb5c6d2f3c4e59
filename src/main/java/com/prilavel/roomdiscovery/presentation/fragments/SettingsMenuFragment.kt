/*
 * Settings menu screen whose rows open the About and theme detail fragments, open system settings,
 * or return to MainActivity. The view binding exists only between onCreateView and onDestroyView.
 * Detail fragments sit beside the menu in landscape and replace it otherwise, and the tapped row
 * is marked as the only selected one.
 */
package com.prilavel.roomdiscovery.presentation.fragments

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.databinding.FragmentSettingsBinding
import com.prilavel.roomdiscovery.presentation.activities.MainActivity
import com.prilavel.roomdiscovery.presentation.fragments.about_fragment.AboutFragment

class SettingsMenuFragment : Fragment() {

    private var _binding: FragmentSettingsBinding? = null
    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView, when no
     * view exists.
     */
    private val binding: FragmentSettingsBinding
        get() = _binding ?: throw RuntimeException("FragmentSettingsBinding == null")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no references to the destroyed view hierarchy.
        _binding = null
    }

    private fun initUI() {
        with(binding) {
            btnBack.setOnClickListener {
                val intent = Intent(requireContext(), MainActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TASK empties the current task, so MainActivity starts as
                    // its only activity, and finish() closes the host.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                startActivity(intent)
                requireActivity().finish()
            }
            lineAbout.setOnClickListener { selectLineAbout() }
            lineTheme.setOnClickListener { selectLineTheme() }
            lineNetworkSettings.setOnClickListener { openWifiSettings() }
        }
    }

    private fun openWifiSettings() {
        // Opens the main system Settings screen through ACTION_SETTINGS.
        startActivity(Intent(Settings.ACTION_SETTINGS))
    }

    private fun selectLineAbout() {
        launchDetailFragment(AboutFragment())
        selectMenuItem(binding.lineAbout)
    }

    private fun selectLineTheme() {
        launchDetailFragment(ChangeThemeFragment())
        selectMenuItem(binding.lineTheme)
    }

    private fun launchDetailFragment(fragment: Fragment) {

        // In landscape the detail pane sits beside the menu; otherwise it replaces the menu
        val containerId =
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
                R.id.detail_container
            else R.id.menu_settings

        // Pops the top back-stack entry, normally the previous detail, so switching rows does not
        // pile up details; the pop is queued ahead of the transaction below and runs first.
        requireActivity().supportFragmentManager.popBackStack()
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Clears all three rows, then selects the given one, so exactly one row stays highlighted.
     */
    private fun selectMenuItem(selectedView: View) {

        with(binding) {
            lineAbout.isSelected = false
            lineTheme.isSelected = false
            lineNetworkSettings.isSelected = false
        }

        selectedView.isSelected = true
    }
}

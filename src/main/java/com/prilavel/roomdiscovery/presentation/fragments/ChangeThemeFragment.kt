/*
 * Lets the user pick the app theme from three buttons (system, dark, light) and keeps the
 * highlight in step with the stored choice. When the view is created, the first stored theme
 * string is read from DataStoreManager and turned into a Theme to select the matching button. A
 * click highlights its button at once, then setTheme saves and applies the new theme in a
 * coroutine. The binding exists only between onCreateView and onDestroyView.
 */
package com.prilavel.roomdiscovery.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.android.material.button.MaterialButton
import com.prilavel.roomdiscovery.R
import com.prilavel.roomdiscovery.databinding.FragmentAppearenceBinding
import com.prilavel.roomdiscovery.utils.data_store.DataStoreManager
import com.prilavel.roomdiscovery.utils.themes.Theme
import com.prilavel.roomdiscovery.utils.themes.ThemeHelper

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ChangeThemeFragment : Fragment() {
    /**
     * Lazy, so requireContext() is first called on use, after the fragment is attached.
     */
    private val dataStoreManager: DataStoreManager by lazy { DataStoreManager(requireContext()) }
    private var _binding: FragmentAppearenceBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentAppearenceBinding
        get() = _binding ?: throw RuntimeException("FragmentAppearenceBinding == null")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAppearenceBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            // Each button highlights itself before the stored theme changes, so the highlight
            // shows even when setTheme does nothing.
            btnSystem.setOnClickListener {
                setSelectedButton(btnSystem)
                setTheme(Theme.System)
            }

            btnDark.setOnClickListener {
                setSelectedButton(btnDark)
                setTheme(Theme.Dark)
            }

            btnLight.setOnClickListener {
                setSelectedButton(btnLight)
                setTheme(Theme.Light)
            }
        }
        // Tied to the view's lifecycle, so it is cancelled with the view and never reaches a
        // nulled binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val theme = ThemeHelper.stringToTheme(dataStoreManager.getTheme().first())

            when (theme) {
                Theme.Dark -> {
                    setSelectedButton(binding.btnDark)
                }

                Theme.Light -> {
                    setSelectedButton(binding.btnLight)
                }

                Theme.System -> {
                    setSelectedButton(binding.btnSystem)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy.
        _binding = null
    }

    /**
     * Example: with Dark stored, tapping Dark returns early, while tapping Light saves Light and
     * applies it.
     */
    private fun setTheme(theme: Theme) {
        lifecycleScope.launch {
            val currentTheme = ThemeHelper.stringToTheme(dataStoreManager.getTheme().first())
            // Skips the write and the re-apply when the choice matches what is stored.
            if (currentTheme == theme) {
                return@launch
            }
            dataStoreManager.setTheme(theme.toString())
            ThemeHelper.applyTheme(theme)
        }
    }

    private fun setSelectedButton(selected: MaterialButton) {
        binding.apply {
            // Resets all three buttons first, so exactly one stays selected in the primary colour.
            listOf(btnSystem, btnLight, btnDark).forEach { button ->
                button.isSelected = false
                button.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.SecondaryText
                    )
                )
            }
            selected.isSelected = true
            selected.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.Primary
                )
            )
        }
    }
}

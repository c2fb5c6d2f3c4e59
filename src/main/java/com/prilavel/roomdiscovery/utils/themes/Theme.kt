/*
 * Lists the three theme choices; each data object's toString is its bare name.
 */
package com.prilavel.roomdiscovery.utils.themes

sealed interface Theme{
    data object Dark: Theme
    data object Light: Theme
    data object System: Theme
}

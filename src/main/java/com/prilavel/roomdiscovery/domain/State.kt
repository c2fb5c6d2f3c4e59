/*
 * Declares a sealed root type whose subclasses must share this package and module.
 */
package com.prilavel.roomdiscovery.domain

sealed class State

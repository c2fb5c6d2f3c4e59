/*
 * Represents a failure State carrying the failed URL and a description, both nullable.
 */
package com.prilavel.roomdiscovery.domain

data class Error(
    val failingUrl: String?,
    val description: String?
) : State()

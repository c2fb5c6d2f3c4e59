/*
 * Contract for storing one string, reading it back and removing it.
 */
package com.prilavel.roomdiscovery.domain.repository

interface JavaScriptRepository {

    fun saveData(authCredentials: String)

    fun getData(): String

    fun removeData()
}

/*
 * One shared instance stands for the Progress case of State and carries no data.
 */
package com.prilavel.roomdiscovery.domain

object Progress : State()

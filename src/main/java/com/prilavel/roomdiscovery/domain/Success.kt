/*
 * One shared instance stands for the Success case of State and carries no data.
 */
package com.prilavel.roomdiscovery.domain

object Success : State()

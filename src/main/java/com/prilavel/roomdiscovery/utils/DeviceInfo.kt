/*
 * Holds a device's app, OS, web view, network and hardware details as strings for kotlinx
 * serialization.
 */
package com.prilavel.roomdiscovery.utils

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Property names differ from the serialized keys, so renaming a property keeps the format but
 * editing a SerialName changes it.
 */
@InternalSerializationApi
@Serializable
data class DeviceInfo(
    @SerialName("discovery_version")
    val appVersion: String,
    @SerialName("android_version")
    val androidVersion: String,
    @SerialName("webview_version")
    val webviewVersion: String,
    @SerialName("device_ip")
    val deviceIp: String,
    @SerialName("tablet_model")
    val deviceModel: String,
    @SerialName("tablet_serial_number")
    val deviceSerialNumber: String
)

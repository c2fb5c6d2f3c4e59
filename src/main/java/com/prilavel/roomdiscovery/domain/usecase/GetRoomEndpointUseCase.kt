/*
 * Use case that returns the repository's LiveData for one endpoint id. The endpoint itself reaches
 * callers through LiveData observers, not as the direct result of the suspend call.
 */
package com.prilavel.roomdiscovery.domain.usecase

import androidx.lifecycle.LiveData

import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class GetRoomEndpointUseCase(private val roomListRepository: RoomListRepository) {

    suspend fun getRoomEndpoint(id: Long): LiveData<RoomEndpoint> {
        return roomListRepository.getItemById(id)
    }
}

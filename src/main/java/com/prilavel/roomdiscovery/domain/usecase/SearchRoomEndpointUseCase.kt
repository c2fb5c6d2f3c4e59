/*
 * Use case that passes the query string unchanged to the repository's search. It returns the
 * resulting Flow of endpoint lists as is.
 */
package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.RoomEndpoint
import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

import kotlinx.coroutines.flow.Flow

class SearchRoomEndpointUseCase(private val roomListRepository: RoomListRepository) {

    fun searchEndpoint(query: String): Flow<List<RoomEndpoint>> {
        return roomListRepository.search(query)
    }
}

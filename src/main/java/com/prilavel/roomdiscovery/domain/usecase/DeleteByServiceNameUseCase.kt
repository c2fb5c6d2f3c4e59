package com.prilavel.roomdiscovery.domain.usecase

import com.prilavel.roomdiscovery.domain.repository.RoomListRepository

class DeleteByServerNameUseCase(private val roomListRepository: RoomListRepository) {

    /**
     * Passes the name to deleteByServiceName; any matching happens in the repository.
     */
    suspend fun deleteByServerNameUseCase(serviceName: String) {
        roomListRepository.deleteByServiceName(serviceName)
    }
}

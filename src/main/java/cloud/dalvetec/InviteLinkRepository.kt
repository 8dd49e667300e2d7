package cloud.dalvetec

/**
 * The invite links; the view model that takes it reads the invites through MainViewModel.
 */
class InviteLinkRepository

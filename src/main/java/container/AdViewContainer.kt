package container

/** Where an ad unit launcher's ad views are placed (the launchers hold it; their display places the views). */
class AdViewContainer

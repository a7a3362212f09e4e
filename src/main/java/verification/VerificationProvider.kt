package verification

/** Verifies the ads that an ad unit launcher shows (the launchers hold it; the mediation asks it nothing yet). */
class VerificationProvider

package app.obstruction

/** A source of the display's obstructions. */
interface VerificationProvider

package app.logging

/** A named logger. */
interface Logger

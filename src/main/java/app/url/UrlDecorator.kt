package app.url

/** Adds the app's query parameters to a web page's URL. */
interface UrlDecorator

package reporting

/** Reports the cinema interstitial's connection; the gallery's interstitial controller keeps one but sends nothing through it. */
interface ConnectionReporter

package selector

/** How many ads a placement's selection picks (made by app.ads.mediation.AdSelectorFactory). */
interface AdSelector

// Stand-in for a view model of JW Player's own controls, under its scrambled name (the JW Player SDK
// is not served by any registry); the stand-in player shows no controls, so none exists.
package gb

interface a_2

package adapters.unity

/** Maps the Unity Ads SDK's load and show errors for the Unity ad adapters; one per ad format. */
class UnityAdapter

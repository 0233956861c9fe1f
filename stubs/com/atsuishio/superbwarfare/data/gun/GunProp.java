// Stand-in for the gun mod's GunProp (not its code): the gun data properties the mod reads.
package com.atsuishio.superbwarfare.data.gun;

public enum GunProp { MAGAZINE }

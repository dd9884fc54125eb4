// Stand-in for Fabric API (not the real library): pack activation.
package net.fabricmc.fabric.api.resource;

public enum ResourcePackActivationType { DEFAULT_ENABLED }

// Stand-in for Forge EventBus's net.minecraftforge.eventbus.api.Event (base of every event).
package net.minecraftforge.eventbus.api;

public class Event {}

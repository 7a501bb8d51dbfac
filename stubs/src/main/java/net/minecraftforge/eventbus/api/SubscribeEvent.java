// Stand-in for Forge EventBus's @SubscribeEvent (marks a listener method; kept at runtime for the bus).
package net.minecraftforge.eventbus.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubscribeEvent {}

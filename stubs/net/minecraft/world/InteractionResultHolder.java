// Stand-in for Minecraft's InteractionResultHolder (not its code): a result with the stack it leaves.
package net.minecraft.world;

/**
 * Has no success or consume factories, which the game's class has.
 */
public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;
    public InteractionResultHolder(InteractionResult result, T object) { this.result = result; this.object = object; }
    public static <T> InteractionResultHolder<T> m_19100_(T object) { return new InteractionResultHolder<>(InteractionResult.FAIL, object); }
    public static <T> InteractionResultHolder<T> fail(T object) { return m_19100_(object); }
    public static <T> InteractionResultHolder<T> sidedSuccess(T object, boolean client) { return new InteractionResultHolder<>(InteractionResult.m_19078_(client), object); }
    public static <T> InteractionResultHolder<T> m_19098_(T object) { return pass(object); }
    public static <T> InteractionResultHolder<T> pass(T object) { return new InteractionResultHolder<>(InteractionResult.PASS, object); }
    public InteractionResult getResult() { return result; }
    public T getObject() { return object; }
}

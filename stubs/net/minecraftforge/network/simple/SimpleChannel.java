// Stand-in for Forge's SimpleChannel (not its code): a loopback channel. A message sent to the server is encoded,
// decoded and handled on the server side with the connected player as its sender.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}
    /** The host's part: the server-side player of the local connection. */
    public static ServerPlayer connectedPlayer;
    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }
    public ResourceLocation getName() { return name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.put(type, new Message<>(index, encoder, decoder, handler));
    }
    public boolean isRegistered(Class<?> type) { return messages.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <M> void sendToServer(M message) {
        Message<M> entry = (Message<M>) messages.get(message.getClass());
        if (entry == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        entry.encoder.accept(message, buffer);
        M received = entry.decoder.apply(new FriendlyByteBuf(buffer.toByteArray()));
        NetworkEvent.Context context = new NetworkEvent.Context(connectedPlayer);
        entry.handler.accept(received, () -> context);
    }
}

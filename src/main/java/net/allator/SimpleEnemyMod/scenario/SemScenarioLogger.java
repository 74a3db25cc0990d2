/*
 * Writes one JSON object per line to a per-session log file for a test scenario, so each record
 * can be parsed on its own. An instance opens the file once in its constructor, and each public
 * record method builds a JSON object through base(), adds its own fields, and passes it to
 * write(), which flushes after every line. The helpers addEntity, addBlockPos and addVec3 fill
 * shared groups of entity, block and vector fields. The static append methods open the file on
 * their own by path and need no instance. Callers should call close() once they have logged the
 * last record.
 */
package net.allator.SimpleEnemyMod.scenario;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.allator.SimpleEnemyMod.config.common.TacticalAiConfig;
import net.allator.SimpleEnemyMod.entity.ai.navigation.LadderRouteNavigator;
import net.allator.SimpleEnemyMod.entity.unit.AbstractUnit;

import org.slf4j.Logger;

/**
 * Holds a single writer that stays open from construction until close(), and stamps every record
 * with the scenario and session ids given at construction.
 */
public final class SemScenarioLogger implements AutoCloseable {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    /**
     * Builds the time part of the log file name and keeps it free of colons and spaces, for
     * example 14-05-09 for 14:05:09.
     */
    private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

    private final String scenarioId;
    private final String sessionId;
    private final Path logFile;
    private final BufferedWriter writer;

    public SemScenarioLogger(Path minecraftRoot, String scenarioId, String sessionId) throws IOException {
        this.scenarioId = scenarioId;
        this.sessionId = sessionId;
        // Files go under logs/sem_scenarios/<scenarioId> inside the given root, and
        // createDirectories also succeeds when that folder already exists.
        Path directory = minecraftRoot.resolve("logs").resolve("sem_scenarios").resolve(scenarioId);
        Files.createDirectories(directory);
        // The name is the start time, an underscore, the session id and .jsonl. Two sessions with
        // the same id that start in the same second resolve to one path, and the later writer
        // truncates the earlier file.
        this.logFile = directory.resolve(FILE_TIME.format(LocalDateTime.now()) + "_" + sessionId + ".jsonl");
        this.writer = Files.newBufferedWriter(logFile, StandardCharsets.UTF_8);
    }

    /**
     * Returns the path so that the static append methods can add lines to the same file.
     */
    public Path getLogFile() {
        return logFile;
    }

    public void sessionStart(long tick, BlockPos center, int durationTicks, boolean loopMode) {
        JsonObject json = base("SESSION_START", tick);
        json.addProperty("centerX", center.m_123341_());
        json.addProperty("centerY", center.m_123342_());
        json.addProperty("centerZ", center.m_123343_());
        json.addProperty("durationTicks", durationTicks);
        json.addProperty("loopMode", loopMode);
        // This is a fixed label recorded verbatim in every session-start line.
        json.addProperty("runtime", "private_phase4_decision_spark_loop");
        write(json);
    }

    public void event(String type, long tick) {
        write(base(type, tick));
    }

    public void message(String type, long tick, String message) {
        JsonObject json = base(type, tick);
        json.addProperty("message", message);
        write(json);
    }

    /**
     * Number and Boolean values stay typed in the JSON, and every other value goes through
     * String.valueOf, so a null value is written as the string "null". A map key named like a base
     * field, such as "tick", replaces that field in the record.
     */
    public void summary(long tick, Map<String, ?> values) {
        JsonObject json = base("SESSION_SUMMARY", tick);
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Number number) {
                json.addProperty(entry.getKey(), number);
            } else if (value instanceof Boolean bool) {
                json.addProperty(entry.getKey(), bool);
            } else {
                json.addProperty(entry.getKey(), String.valueOf(value));
            }
        }
        write(json);
    }

    public void entity(String type, long tick, Entity entity) {
        JsonObject json = base(type, tick);
        addEntity(json, entity);
        write(json);
    }

    public void entityMessage(String type, long tick, Entity entity, String message) {
        JsonObject json = base(type, tick);
        addEntity(json, entity);
        json.addProperty("message", message);
        write(json);
    }

    /**
     * Logs the source entity in full, but for the target only its id, type, name, position and
     * distance under target* keys.
     */
    public void entityPair(String type, long tick, Entity source, Entity target) {
        JsonObject json = base(type, tick);
        addEntity(json, source);
        json.addProperty("targetUuid", target.m_20148_().toString());
        json.addProperty("targetType", entityTypeString(target));
        json.addProperty("targetName", target.m_5446_().getString());
        json.addProperty("targetX", target.m_20185_());
        json.addProperty("targetY", target.m_20186_());
        json.addProperty("targetZ", target.m_20189_());
        // The distance is the square root of the value the source returns for the target, so a
        // value of 25.0 is logged as 5.0.
        json.addProperty("targetDistance", Math.sqrt(source.m_20280_(target)));
        write(json);
    }

    public void entityStateChange(long tick, Entity entity, String from, String to) {
        JsonObject json = base("STATE_CHANGE", tick);
        addEntity(json, entity);
        json.addProperty("from", from);
        json.addProperty("to", to);
        write(json);
    }

    /**
     * Every living entity gets its health fields. Only AbstractUnit instances add tactical fields,
     * and the squad* fields are added only when the unit has a squad context, so the set of keys
     * in a snapshot varies between entities.
     */
    public void entitySnapshot(long tick, LivingEntity entity) {
        JsonObject json = base("ENTITY_SNAPSHOT", tick);
        addEntity(json, entity);
        json.addProperty("health", entity.m_21223_());
        json.addProperty("maxHealth", entity.m_21233_());
        if (entity instanceof AbstractUnit unit) {
            json.addProperty("role", unit.getRole().name());
            json.addProperty("soldierState", unit.getSoldierState().name());
            // A null strategy is written as "none" so that the key is always present for units.
            json.addProperty("strategy", unit.getStrategy() != null ? unit.getStrategy().name() : "none");
            json.addProperty("ladderState", LadderRouteNavigator.debugState(unit));
            addBlockPos(json, "coverBlock", unit.getCoverBlock());
            addBlockPos(json, "coverSearchOrigin", unit.getCoverSearchOrigin());
            addVec3(json, "lastKnownTarget", unit.getLastKnownTargetPos());
            json.addProperty("lastSeenTargetTick", unit.getLastSeenTargetTick());
            json.addProperty("genericSuppressionLevel", unit.getGenericSuppressionLevel());
            json.addProperty("heardThreatTicks", unit.getHeardCombatNoiseTicks());
            json.addProperty("heardThreatStrength", unit.getLastHeardEnemyStrength());
            json.addProperty("heardThreatWasGunshot", unit.wasLastHeardThreatGunshot());
            json.addProperty("tacticalCombatState", unit.getTacticalCombatState().name());
            json.addProperty("threatPressure", unit.getThreatPressure());
            json.addProperty("combatConfidence", unit.getCombatConfidence());
            json.addProperty("tacticalSpeedMultiplier", unit.getTacticalSpeedMultiplier());
            if (unit.getSquadContext() != null) {
                json.addProperty("squadNearbyAllies", unit.getSquadContext().nearbyAllies());
                json.addProperty("squadEngagedAllies", unit.getSquadContext().engagedAllies());
                json.addProperty("squadSuppressedAllies", unit.getSquadContext().suppressedAllies());
                json.addProperty("squadNearbyHostiles", unit.getSquadContext().nearbyHostiles());
                json.addProperty("squadAverageAllyPressure", unit.getSquadContext().averageAllyPressure());
                json.addProperty("squadAverageAllyConfidence", unit.getSquadContext().averageAllyConfidence());
                json.addProperty("squadHasSharedEnemyMemory", unit.getSquadContext().hasSharedEnemyMemory());
                json.addProperty("squadSharedEnemyAgeTicks", unit.getSquadContext().sharedEnemyAgeTicks());
                json.addProperty("squadSharedDangerPressure", unit.getSquadContext().sharedDangerPressure());
                json.addProperty("squadMemorySource", unit.getSquadContext().memorySource());
                addVec3(json, "squadSharedEnemy", unit.getSquadContext().sharedEnemyPosition());
            }
            addVec3(json, "lastHeardEnemy", unit.getLastHeardEnemyPosition());
        }
        // Only a Mob can report a target. Any other entity, or a mob without a target, gets
        // targetType "none" and no targetUuid, targetName or targetDistance.
        LivingEntity target = entity instanceof Mob mob ? mob.m_5448_() : null;
        if (target != null) {
            json.addProperty("targetUuid", target.m_20148_().toString());
            json.addProperty("targetType", entityTypeString(target));
            json.addProperty("targetName", target.m_5446_().getString());
            json.addProperty("targetDistance", Math.sqrt(entity.m_20280_(target)));
        } else {
            json.addProperty("targetType", "none");
        }
        write(json);
    }

    public void blockEvent(String type, long tick, BlockPos pos, String block) {
        JsonObject json = base(type, tick);
        json.addProperty("x", pos.m_123341_());
        json.addProperty("y", pos.m_123342_());
        json.addProperty("z", pos.m_123343_());
        json.addProperty("block", block);
        write(json);
    }

    public void tickProfile(String type, long tick, long scenarioTick, SemTickProfiler.TickMetrics metrics,
            int trackedEntities, int aliveEntities, int aliveFriendly, int aliveHostile) {
        JsonObject json = base(type, tick);
        json.addProperty("scenarioTick", scenarioTick);
        // The severe threshold is checked first, then the warn threshold. If the thresholds were
        // 50 and 100 ms, a 120 ms tick would be "severe", a 70 ms tick "warning" and a 20 ms tick
        // "sample".
        json.addProperty("severity", metrics.tickMs >= TacticalAiConfig.semTickSevereThresholdMs()
                ? "severe"
                : metrics.tickMs >= TacticalAiConfig.semTickWarnThresholdMs() ? "warning" : "sample");
        json.addProperty("tickMs", metrics.tickMs);
        json.addProperty("avg20TickMs", metrics.avg20TickMs);
        json.addProperty("max20TickMs", metrics.max20TickMs);
        json.addProperty("trackedEntities", trackedEntities);
        json.addProperty("aliveEntities", aliveEntities);
        json.addProperty("aliveFriendly", aliveFriendly);
        json.addProperty("aliveHostile", aliveHostile);
        json.addProperty("coverSearchesThisTick", metrics.coverSearchesThisTick);
        json.addProperty("coverCandidatesScoredThisTick", metrics.coverCandidatesScoredThisTick);
        json.addProperty("coverPathChecksThisTick", metrics.coverPathChecksThisTick);
        json.addProperty("coverBudgetDeniedThisTick", metrics.coverBudgetDeniedThisTick);
        json.addProperty("suppressionEventsThisTick", metrics.suppressionEventsThisTick);
        json.addProperty("gunfireEventsThisTick", metrics.gunfireEventsThisTick);
        json.addProperty("soundAwarenessEventsThisTick", metrics.soundAwarenessEventsThisTick);
        write(json);
    }

    /**
     * Puts type, scenario, sessionId and tick at the head of every instance record. Gson's
     * JsonObject keeps insertion order, so these four keys come first in each line.
     */
    private JsonObject base(String type, long tick) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("scenario", scenarioId);
        json.addProperty("sessionId", sessionId);
        json.addProperty("tick", tick);
        return json;
    }

    private void addEntity(JsonObject json, Entity entity) {
        UUID uuid = entity.m_20148_();
        json.addProperty("uuid", uuid.toString());
        json.addProperty("entityType", entityTypeString(entity));
        json.addProperty("name", entity.m_5446_().getString());
        // These four labels are read from the entity's persistent data under fixed key names, so
        // they show whatever was stored there when the entity was set up.
        json.addProperty("scenarioLabel", entity.getPersistentData().m_128461_("SemScenarioLabel"));
        json.addProperty("stableTestId", entity.getPersistentData().m_128461_("SemScenarioStableId"));
        json.addProperty("loadoutProfile", entity.getPersistentData().m_128461_("SemScenarioLoadoutProfile"));
        json.addProperty("armorPreset", entity.getPersistentData().m_128461_("SemScenarioArmorPreset"));
        json.addProperty("x", entity.m_20185_());
        json.addProperty("y", entity.m_20186_());
        json.addProperty("z", entity.m_20189_());
        json.addProperty("alive", entity.m_6084_());
        // Equipment fields are added only for living entities, and each empty slot is written as
        // "empty" instead of an item id.
        if (entity instanceof LivingEntity living) {
            ItemStack mainHand = living.m_21205_();
            json.addProperty("mainHand", mainHand.m_41619_() ? "empty" : mainHand.m_41720_().toString());
            json.addProperty("helmet", itemName(living.m_6844_(EquipmentSlot.HEAD)));
            json.addProperty("chest", itemName(living.m_6844_(EquipmentSlot.CHEST)));
            json.addProperty("legs", itemName(living.m_6844_(EquipmentSlot.LEGS)));
            json.addProperty("feet", itemName(living.m_6844_(EquipmentSlot.FEET)));
        }
    }

    private static String itemName(ItemStack stack) {
        return stack.m_41619_() ? "empty" : stack.m_41720_().toString();
    }

    private static String entityTypeString(Entity entity) {
        return entity.m_6095_().toString();
    }

    /**
     * A null position writes one key holding "none" in place of the three prefixX, prefixY and
     * prefixZ numbers, so a reader must handle both shapes.
     */
    private static void addBlockPos(JsonObject json, String prefix, @Nullable BlockPos pos) {
        if (pos == null) {
            json.addProperty(prefix, "none");
            return;
        }
        json.addProperty(prefix + "X", pos.m_123341_());
        json.addProperty(prefix + "Y", pos.m_123342_());
        json.addProperty(prefix + "Z", pos.m_123343_());
    }

    private static void addVec3(JsonObject json, String prefix, @Nullable Vec3 pos) {
        if (pos == null) {
            json.addProperty(prefix, "none");
            return;
        }
        json.addProperty(prefix + "X", pos.m_7096_());
        json.addProperty(prefix + "Y", pos.m_7098_());
        json.addProperty(prefix + "Z", pos.m_7094_());
    }

    /**
     * The static append methods are synchronized on the class, so lines from concurrent static
     * calls do not interleave. An instance's own write() does not take that lock.
     */
    public static synchronized void appendSparkStartLine(Path logFile, String scenarioId, String sessionId,
            long tick, String profileId) {
        appendSparkLifecycleLine(logFile, "SPARK_START", scenarioId, sessionId, tick, profileId, null);
    }

    public static synchronized void appendSparkStopLine(Path logFile, String scenarioId, String sessionId,
            long tick, String profileId) {
        appendSparkLifecycleLine(logFile, "SPARK_STOP", scenarioId, sessionId, tick, profileId, null);
    }

    public static synchronized void appendSparkProfileLine(Path logFile, String scenarioId, String sessionId,
            long tick, String profileId, String url) {
        appendSparkLifecycleLine(logFile, "SPARK_PROFILE", scenarioId, sessionId, tick, profileId, url);
    }

    /**
     * This appends at the end of the file like the others. The profile id is
     * built as scenarioId_sessionId, so "s1" and "abc" give "s1_abc".
     */
    public static synchronized void appendSparkProfileLineWithDerivedId(Path logFile, String scenarioId, String sessionId,
            long tick, String url) {
        appendSparkProfileLine(logFile, scenarioId, sessionId, tick, scenarioId + "_" + sessionId, url);
    }

    /**
     * Opens the file with CREATE and APPEND for a single line and closes it again. Any IOException
     * is logged and not thrown to the caller.
     */
    private static synchronized void appendSparkLifecycleLine(Path logFile, String type, String scenarioId,
            String sessionId, long tick, String profileId, @Nullable String url) {
        // A null path or a blank type drops the line without logging anything.
        if (logFile == null || type == null || type.isBlank()) {
            return;
        }
        // A SPARK_PROFILE line is dropped when it has no URL, while start and stop lines pass a
        // null URL and simply leave out the url key.
        if ("SPARK_PROFILE".equals(type) && (url == null || url.isBlank())) {
            return;
        }
        try {
            JsonObject json = new JsonObject();
            json.addProperty("type", type);
            json.addProperty("scenario", scenarioId);
            json.addProperty("sessionId", sessionId);
            json.addProperty("tick", tick);
            json.addProperty("profileId", profileId);
            if (url != null && !url.isBlank()) {
                json.addProperty("url", url);
            }
            try (BufferedWriter writer = Files.newBufferedWriter(logFile, StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND)) {
                writer.write(GSON.toJson(json));
                writer.newLine();
            }
        } catch (IOException e) {
            LOGGER.error("Failed to append Spark lifecycle event {} to SEM scenario log {}", type, logFile, e);
        }
    }

    /**
     * Flushing after every line keeps the file up to date while the session runs. If a write
     * fails, only that record is lost: the error is logged and the caller carries on.
     */
    private void write(JsonObject json) {
        try {
            writer.write(GSON.toJson(json));
            writer.newLine();
            writer.flush();
        } catch (IOException e) {
            LOGGER.error("Failed to write SEM scenario log", e);
        }
    }

    @Override
    public void close() throws IOException {
        writer.flush();
        writer.close();
    }
}

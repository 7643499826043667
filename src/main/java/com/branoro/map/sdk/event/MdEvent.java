/*
 * Holds small event payload classes as static nested types under one outer class, plus a two-value
 * Status enum that GestureTrainEvent carries. Each payload is filled through its constructor.
 * GestureTrainEvent and ModuleDeleteEvent also allow later changes through setters, while the
 * other payloads stay fixed after construction. The classes share no state.
 */
package com.branoro.map.sdk.event;

import com.branoro.map.sdk.model.ModuleInfo;

import java.util.Collection;

public class MdEvent {

    public static class GestureTrainEvent {
        /**
         * Holds whatever the constructor or setter was given, including null; there is no default
         * of Success or Fail.
         */
        private Status status;

        public GestureTrainEvent(Status status) {
            this.status = status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    public static class MessageClearEvent {
        private String jid;

        public MessageClearEvent(String jid) {
            this.jid = jid;
        }

        public String getJid() {
            return jid;
        }
    }

    /**
     * 刷新语言
     */
    public static class RefreshLanguageEvent {
        public RefreshLanguageEvent() {
        }
    }

    /**
     * 模块删除结果
     */
    public static class ModuleDeleteEvent {
        /**
         * The collection reference is kept as given, so later changes the caller makes to that
         * collection show through getModules.
         */
        private Collection<ModuleInfo> modules;

        private Throwable throwable;

        private boolean isSuccess;

        public ModuleDeleteEvent(Collection<ModuleInfo> modules, boolean isSuccess) {
            this.modules = modules;
            this.isSuccess = isSuccess;
        }

        /**
         * Leaves isSuccess at its default false, so an event built with an error reads as a
         * failure unless setSuccess(true) is called later.
         */
        public ModuleDeleteEvent(Collection<ModuleInfo> modules, Throwable throwable) {
            this.modules = modules;
            this.throwable = throwable;
        }

        public Collection<ModuleInfo> getModules() {
            return modules;
        }

        public void setModules(Collection<ModuleInfo> modules) {
            this.modules = modules;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }
    }

    /**
     * 刷新模块列表
     */
    public static class RefreshModuleEvent {
        public RefreshModuleEvent() {
        }
    }

    /**
     * 刷新App更新的进度
     */
    public static class RefreshAppUpdateProgressEvent {
        int progress;

        String path;

        /**
         * Leaves path null, so getPath returns null for progress-only updates.
         */
        public RefreshAppUpdateProgressEvent(int progress) {
            this.progress = progress;
        }

        public RefreshAppUpdateProgressEvent(int progress, String path) {
            this.progress = progress;
            this.path = path;
        }

        public int getProgress() {
            return progress;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Outcome carried by GestureTrainEvent; only these two values exist.
     */
    public enum Status {
        Success, Fail
    }
}

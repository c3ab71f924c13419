/*
 * Serializable root of the task entities, with a fixed serial version.
 */
package com.nd.todo.task.entity;

import java.io.Serializable;

/**
 * Base of the task entities.
 */
public abstract class _BaseClass implements Serializable {
	private static final long serialVersionUID = 1L;
}

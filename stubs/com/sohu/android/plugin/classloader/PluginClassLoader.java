// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: a class loader that looks up a class in the host first, then in each named plugin.
package com.sohu.android.plugin.classloader;

import com.sohu.android.plugin.internal.SHPluginMananger;

public class PluginClassLoader extends ClassLoader {

    private final SHPluginMananger manager;
    private final String[] pluginNames;

    public PluginClassLoader(SHPluginMananger manager, ClassLoader parent, String... pluginNames) {
        super(parent);
        this.manager = manager;
        this.pluginNames = pluginNames;
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        for (String plugin : pluginNames) {
            try {
                return manager.loadPlugin(plugin).getClassLoader().loadClass(name);
            } catch (ClassNotFoundException e) {
                // try the next plugin
            }
        }
        throw new ClassNotFoundException(name);
    }
}

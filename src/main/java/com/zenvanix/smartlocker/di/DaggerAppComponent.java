/*
 * Wires the app's object graph from one Application. The root component holds long-lived providers
 * for the HTTP cache, network client, executors, photo repository and one shared ViewModelFactory,
 * and inject(MainApplication) gives the application a dispatching injector keyed by MainActivity,
 * SetupActivity and CustomizeActivity. Each key yields a factory that builds a per-activity
 * subcomponent, whose own dispatcher adds CategoriesFragment and WallpaperFragment; their
 * subcomponents set the shared ViewModelFactory on the fragment. CustomizeActivity also gets that
 * factory directly, while the other two activities get only the dispatcher. initialize must assign
 * providers in dependency order, since each create call captures fields already set.
 */
package com.zenvanix.smartlocker.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.zenvanix.smartlocker.component.AppExecutors;
import com.zenvanix.smartlocker.component.ComponentProvider;
import com.zenvanix.smartlocker.component.MainApplication;
import com.zenvanix.smartlocker.component.MainApplicationMembersInjector;
import com.zenvanix.smartlocker.model.PhotoService;
import com.zenvanix.smartlocker.ui.AndroidInjection;
import com.zenvanix.smartlocker.ui.FragmentInjector;
import com.zenvanix.smartlocker.ui.customize.CustomizeActivity;
import com.zenvanix.smartlocker.ui.customize.CustomizeActivityMembersInjector;
import com.zenvanix.smartlocker.ui.customize.CustomizeViewModel;
import com.zenvanix.smartlocker.ui.customize.CustomizeViewModelFactory;
import com.zenvanix.smartlocker.ui.main.MainActivity;
import com.zenvanix.smartlocker.ui.main.categories.CategoriesFragment;
import com.zenvanix.smartlocker.ui.main.categories.CategoryViewModel;
import com.zenvanix.smartlocker.ui.main.categories.MainViewModelFactoryModule;
import com.zenvanix.smartlocker.ui.main.wallpapers.DetailViewModelFactory;
import com.zenvanix.smartlocker.ui.main.wallpapers.WallpaperFragment;
import com.zenvanix.smartlocker.ui.main.wallpapers.WallpaperViewModel;
import com.zenvanix.smartlocker.ui.setup.SetupActivity;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Built only through builder(); every provider field is assigned once, in initialize from the
 * constructor, and the nested subcomponents read these fields through DaggerAppComponent.this.
 */
public final class DaggerAppComponent implements AppComponent {
    /**
     * Providers wrapped by DoubleCheck in initialize (cache, executors, network client,
     * repository, view model factory) create their value on the first get and return it
     * afterwards; the three view model providers add no caching here, and the three activity
     * providers return a new factory on every get.
     */
    private Provider<Cache> cacheProvider;
    private Provider<AppExecutors> appExecutorsProvider;
    private Provider<Application> applicationProvider;
    private Provider<MainActivityComponent.Builder> mainActivityProvider;
    private Provider<OkHttpClient> networkClientProvider;
    private Provider<CategoryViewModel> mainViewModelProvider;
    private Provider<WallpaperViewModel> detailViewModelProvider;
    private Provider<PhotoService> mainRepositoryProvider;
    private Provider<SetupActivityComponent.Builder> setupActivityProvider;
    /**
     * Yields a map from view model class to that class's provider, so no view model is built until
     * its own provider's get is called.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> viewModelMapProvider;
    private Provider<CustomizeActivityComponent.Builder> customizeActivityProvider;
    private Provider<CustomizeViewModel> customizeViewModelProvider;
    /**
     * One ViewModelFactory per component, set on CustomizeActivity and on every CategoriesFragment
     * and WallpaperFragment injected by any activity subcomponent.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Reached only from AppComponentBuilder.build, which has already checked that application is
     * non-null.
     */
    private DaggerAppComponent(NetworkModule module, Application application) {
        this.initialize(module, application);
    }

    /**
     * Callers set application(...) and then call build(); skipping the application makes build
     * throw IllegalStateException.
     */
    public static AppComponent.Builder builder() {
        return new AppComponentBuilder();
    }

    /**
     * Builds a new dispatcher on each call from the three activity entries plus an empty
     * string-keyed map, so at this level only those three activity classes have factories;
     * fragment classes resolve only through the per-activity dispatchers.
     */
    private DispatchingAndroidInjector<Object> activityInjector() {
        return DispatchingAndroidInjector_Factory.newInstance(this.injectorMap(), Collections.emptyMap());
    }

    // Injector factories keyed by the activity class they inject
    private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
        // Sized for the three puts below; an activity class missing from this map has no factory
        // at the application level.
        MapBuilder mapBuilder = MapBuilder.newMapBuilder(3);
        mapBuilder.put(MainActivity.class, this.mainActivityProvider);
        mapBuilder.put(SetupActivity.class, this.setupActivityProvider);
        mapBuilder.put(CustomizeActivity.class, this.customizeActivityProvider);
        return mapBuilder.build();
    }

    /**
     * Steps run in dependency order: each create call receives provider fields, so a field must be
     * assigned before any line that passes it, or that provider would capture null.
     */
    private void initialize(NetworkModule module, Application application) {
        // The assignment inside the argument runs before HttpClientFactory.create is called, so
        // applicationProvider, which returns the builder's Application on every get, is already
        // set when the cache provider captures it.
        this.cacheProvider = DoubleCheck.provider(HttpClientFactory.create(module, this.applicationProvider = InstanceFactory.create(application)));
        // This depends on cacheProvider from the line above, so it must stay after it.
        this.networkClientProvider = DoubleCheck.provider(RetrofitFactory.create(module, this.cacheProvider));
        // Executors come from ComponentProvider.getInstance() and are cached by DoubleCheck; all
        // three view model providers below share this one provider.
        this.appExecutorsProvider = DoubleCheck.provider(ComponentProvider.getInstance());
        // Each get creates a new factory object; being an inner class, it reaches this component's
        // fields, so the subcomponents it creates read the root's viewModelFactoryProvider.
        this.mainActivityProvider = new Provider<MainActivityComponent.Builder>() {
            @Override
            public MainActivityComponent.Builder get() {
                return new MainActivitySubcomponentFactoryImpl();
            }
        };
        this.setupActivityProvider = new Provider<SetupActivityComponent.Builder>() {
            @Override
            public SetupActivityComponent.Builder get() {
                return new SetupActivitySubcomponentFactoryImpl();
            }
        };
        this.customizeActivityProvider = new Provider<CustomizeActivityComponent.Builder>() {
            @Override
            public CustomizeActivityComponent.Builder get() {
                return new CustomizeActivitySubcomponentFactoryImpl();
            }
        };
        // Must come after networkClientProvider and applicationProvider, both of which it
        // captures; the cached repository is then shared by the detail and customize view model
        // providers.
        this.mainRepositoryProvider = DoubleCheck.provider(RepositoryFactory.create(module, this.networkClientProvider, this.applicationProvider));
        // Not wrapped in DoubleCheck, so this component adds no reuse of view model instances;
        // whether a get returns a new one depends on these factory classes.
        this.mainViewModelProvider = MainViewModelFactoryModule.create(this.appExecutorsProvider);
        this.detailViewModelProvider = DetailViewModelFactory.create(this.appExecutorsProvider, this.mainRepositoryProvider);
        this.customizeViewModelProvider = CustomizeViewModelFactory.create(this.appExecutorsProvider, this.mainRepositoryProvider);
        // View model providers keyed by view model class, consumed by the shared factory
        MapProviderFactory.Builder mapBuilder = MapProviderFactory.builder(3);
        // For example, a lookup of WallpaperViewModel.class in this map returns
        // detailViewModelProvider, whose view model is built from the executors and repository
        // providers above.
        mapBuilder.put(CategoryViewModel.class, this.mainViewModelProvider);
        mapBuilder.put(WallpaperViewModel.class, this.detailViewModelProvider);
        mapBuilder.put(CustomizeViewModel.class, this.customizeViewModelProvider);
        this.viewModelMapProvider = mapBuilder.build();
        // Comes last because it captures the finished map provider; DoubleCheck makes the first
        // get build the only ViewModelFactory this component hands out.
        this.viewModelFactoryProvider = DoubleCheck.provider(ViewModelFactoryProvider.create(this.viewModelMapProvider));
    }

    /**
     * Passes a freshly built application-level dispatcher to
     * MainApplicationMembersInjector.injectDispatcher and returns the same application instance.
     */
    private MainApplication injectMainApplication(MainApplication application) {
        MainApplicationMembersInjector.injectDispatcher(application, this.activityInjector());
        return application;
    }

    /**
     * From outside this class, the activity subcomponents are reachable only through the
     * dispatcher this call hands to the application.
     */
    @Override
    public void inject(MainApplication application) {
        this.injectMainApplication(application);
    }


    /**
     * Holds the Application until build(); each build makes a new component with a new
     * NetworkModule, so two components share no cached providers.
     */
    private static final class AppComponentBuilder implements AppComponent.Builder {
        private Application application;

        private AppComponentBuilder() {
        }

        @Override
        public AppComponent build() {
            // Throws IllegalStateException if application(...) was never called on this builder.
            Preconditions.checkBuilderRequirement(this.application, Application.class);
            return new DaggerAppComponent(new NetworkModule(), this.application);
        }

        @Override
        public AppComponent.Builder application(Application application) {
            this.setApplication(application);
            return this;
        }

        public AppComponentBuilder setApplication(Application application) {
            // Rejects null with NullPointerException, so the field is either unset or non-null
            // when build runs.
            Preconditions.checkNotNull(application);
            this.application = application;
            return this;
        }
    }

    /**
     * Returned by customizeActivityProvider; each create rejects a null activity and otherwise
     * builds a new subcomponent.
     */
    private final class CustomizeActivitySubcomponentFactoryImpl implements CustomizeActivityComponent.Builder {
        private CustomizeActivitySubcomponentFactoryImpl() {
        }

        @Override
        public CustomizeActivityComponent create(CustomizeActivity activity) {
            Preconditions.checkNotNull(activity);
            return new CustomizeActivitySubcomponentImpl(activity);
        }
    }

    /**
     * One instance per CustomizeActivity passed to create. Its dispatcher repeats the root's three
     * activity entries and adds the two fragment types, each with a factory that builds a fragment
     * subcomponent nested in this one.
     */
    private final class CustomizeActivitySubcomponentImpl implements CustomizeActivityComponent {
        private Provider<MainFragmentSubcomponent.Factory> mainFragmentFactoryProvider;
        private Provider<MainDetailFragmentSubcomponent.Factory> mainDetailFragmentFactoryProvider;

        /**
         * Rebuilt on every call from the five-entry map below and an empty string-keyed map.
         */
        private DispatchingAndroidInjector<Object> activityInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(this.injectorMap(), Collections.emptyMap());
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
            // The fragment providers read here are set by initialize, which the constructor runs,
            // so they are non-null by the time inject calls this.
            MapBuilder mapBuilder = MapBuilder.newMapBuilder(5);
            mapBuilder.put(MainActivity.class, DaggerAppComponent.this.mainActivityProvider);
            mapBuilder.put(SetupActivity.class, DaggerAppComponent.this.setupActivityProvider);
            mapBuilder.put(CustomizeActivity.class, DaggerAppComponent.this.customizeActivityProvider);
            mapBuilder.put(CategoriesFragment.class, this.mainFragmentFactoryProvider);
            // For example, a WallpaperFragment dispatched through this map selects
            // mainDetailFragmentFactoryProvider, whose new factory creates a
            // MainDetailFragmentSubcomponentImpl that sets the shared ViewModelFactory on the
            // fragment.
            mapBuilder.put(WallpaperFragment.class, this.mainDetailFragmentFactoryProvider);
            return mapBuilder.build();
        }

        /**
         * The activity argument is not used; only the two fragment factory providers are created,
         * each returning a new factory on every get.
         */
        private void initialize(CustomizeActivity activity) {
            this.mainFragmentFactoryProvider = new Provider<MainFragmentSubcomponent.Factory>() {
                @Override
                public MainFragmentSubcomponent.Factory get() {
                    return new MainFragmentSubcomponentFactoryImpl();
                }
            };
            this.mainDetailFragmentFactoryProvider = new Provider<MainDetailFragmentSubcomponent.Factory>() {
                @Override
                public MainDetailFragmentSubcomponent.Factory get() {
                    return new MainDetailFragmentSubcomponentFactoryImpl();
                }
            };
        }

        /**
         * Passes this subcomponent's five-entry dispatcher to AndroidInjection.inject first, then
         * sets the root's ViewModelFactory on the activity.
         */
        private CustomizeActivity injectCustomizeActivity(CustomizeActivity activity) {
            AndroidInjection.inject(activity, this.activityInjector());
            // Because the provider is DoubleCheck-wrapped, this activity and every fragment
            // injected through any activity subcomponent of the same root get one ViewModelFactory
            // instance.
            CustomizeActivityMembersInjector.injectViewModelFactory(activity, DaggerAppComponent.this.viewModelFactoryProvider.get());
            return activity;
        }

        @Override
        public void inject(CustomizeActivity activity) {
            this.injectCustomizeActivity(activity);
        }

        /**
         * Builds a CategoriesFragment subcomponent nested in this activity subcomponent; a null
         * fragment throws NullPointerException.
         */
        private final class MainFragmentSubcomponentFactoryImpl implements MainFragmentSubcomponent.Factory {
            private MainFragmentSubcomponentFactoryImpl() {
            }

            @Override
            public MainFragmentSubcomponent create(CategoriesFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new CustomizeActivitySubcomponentImpl.MainFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Counterpart for WallpaperFragment, also throwing NullPointerException on a null
         * fragment.
         */
        private final class MainDetailFragmentSubcomponentFactoryImpl implements MainDetailFragmentSubcomponent.Factory {
            private MainDetailFragmentSubcomponentFactoryImpl() {
            }

            @Override
            public MainDetailFragmentSubcomponent create(WallpaperFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new CustomizeActivitySubcomponentImpl.MainDetailFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Keeps no state: the constructor ignores the fragment, and only inject uses one.
         */
        private final class MainDetailFragmentSubcomponentImpl implements MainDetailFragmentSubcomponent {
            private MainDetailFragmentSubcomponentImpl(WallpaperFragment fragment) {
            }

            /**
             * Sets only the shared ViewModelFactory; the fragment gets no dispatcher from this
             * subcomponent.
             */
            private WallpaperFragment injectMainDetailFragment(WallpaperFragment fragment) {
                FragmentInjector.injectViewModelFactory(fragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
                return fragment;
            }

            @Override
            public void inject(WallpaperFragment fragment) {
                this.injectMainDetailFragment(fragment);
            }
        }

        private final class MainFragmentSubcomponentImpl implements MainFragmentSubcomponent {
            private MainFragmentSubcomponentImpl(CategoriesFragment fragment) {
            }

            /**
             * Same single injection as the WallpaperFragment case: the shared ViewModelFactory,
             * nothing else.
             */
            private CategoriesFragment injectMainFragment(CategoriesFragment fragment) {
                FragmentInjector.injectViewModelFactory(fragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
                return fragment;
            }

            @Override
            public void inject(CategoriesFragment fragment) {
                this.injectMainFragment(fragment);
            }
        }

        /**
         * Runs initialize so both fragment providers exist before injectorMap can read them.
         */
        private CustomizeActivitySubcomponentImpl(CustomizeActivity customizeActivity) {
            this.initialize(customizeActivity);
        }
    }

    /**
     * Returned by setupActivityProvider; rejects a null activity and builds a new subcomponent per
     * create call.
     */
    private final class SetupActivitySubcomponentFactoryImpl implements SetupActivityComponent.Builder {
        private SetupActivitySubcomponentFactoryImpl() {
        }

        @Override
        public SetupActivityComponent create(SetupActivity activity) {
            Preconditions.checkNotNull(activity);
            return new SetupActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Same fragment wiring as the CustomizeActivity subcomponent, but the activity itself receives
     * only the dispatcher.
     */
    private final class SetupActivitySubcomponentImpl implements SetupActivityComponent {
        private Provider<MainFragmentSubcomponent.Factory> mainFragmentFactoryProvider;
        private Provider<MainDetailFragmentSubcomponent.Factory> mainDetailFragmentFactoryProvider;

        private DispatchingAndroidInjector<Object> activityInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(this.injectorMap(), Collections.emptyMap());
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
            // Same five entries as the CustomizeActivity map; the fragment entries point to this
            // subcomponent's own factory providers.
            MapBuilder mapBuilder = MapBuilder.newMapBuilder(5);
            mapBuilder.put(MainActivity.class, DaggerAppComponent.this.mainActivityProvider);
            mapBuilder.put(SetupActivity.class, DaggerAppComponent.this.setupActivityProvider);
            mapBuilder.put(CustomizeActivity.class, DaggerAppComponent.this.customizeActivityProvider);
            mapBuilder.put(CategoriesFragment.class, this.mainFragmentFactoryProvider);
            mapBuilder.put(WallpaperFragment.class, this.mainDetailFragmentFactoryProvider);
            return mapBuilder.build();
        }

        private void initialize(SetupActivity activity) {
            this.mainFragmentFactoryProvider = new Provider<MainFragmentSubcomponent.Factory>() {
                @Override
                public MainFragmentSubcomponent.Factory get() {
                    return new MainFragmentSubcomponentFactoryImpl();
                }
            };
            this.mainDetailFragmentFactoryProvider = new Provider<MainDetailFragmentSubcomponent.Factory>() {
                @Override
                public MainDetailFragmentSubcomponent.Factory get() {
                    return new MainDetailFragmentSubcomponentFactoryImpl();
                }
            };
        }

        /**
         * Unlike CustomizeActivity, no ViewModelFactory is set on SetupActivity; only the two
         * fragment subcomponents below set one.
         */
        private SetupActivity injectSetupActivity(SetupActivity activity) {
            AndroidInjection.inject(activity, this.activityInjector());
            return activity;
        }

        @Override
        public void inject(SetupActivity activity) {
            this.injectSetupActivity(activity);
        }

        private final class MainFragmentSubcomponentFactoryImpl implements MainFragmentSubcomponent.Factory {
            private MainFragmentSubcomponentFactoryImpl() {
            }

            @Override
            public MainFragmentSubcomponent create(CategoriesFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new SetupActivitySubcomponentImpl.MainFragmentSubcomponentImpl(fragment);
            }
        }

        private final class MainDetailFragmentSubcomponentFactoryImpl implements MainDetailFragmentSubcomponent.Factory {
            private MainDetailFragmentSubcomponentFactoryImpl() {
            }

            @Override
            public MainDetailFragmentSubcomponent create(WallpaperFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new SetupActivitySubcomponentImpl.MainDetailFragmentSubcomponentImpl(fragment);
            }
        }

        /**
         * Ignores its fragment argument; inject sets the shared ViewModelFactory.
         */
        private final class MainDetailFragmentSubcomponentImpl implements MainDetailFragmentSubcomponent {
            private MainDetailFragmentSubcomponentImpl(WallpaperFragment fragment) {
            }

            private WallpaperFragment injectMainDetailFragment(WallpaperFragment fragment) {
                FragmentInjector.injectViewModelFactory(fragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
                return fragment;
            }

            @Override
            public void inject(WallpaperFragment fragment) {
                this.injectMainDetailFragment(fragment);
            }
        }

        private final class MainFragmentSubcomponentImpl implements MainFragmentSubcomponent {
            private MainFragmentSubcomponentImpl(CategoriesFragment fragment) {
            }

            private CategoriesFragment injectMainFragment(CategoriesFragment fragment) {
                FragmentInjector.injectViewModelFactory(fragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
                return fragment;
            }

            @Override
            public void inject(CategoriesFragment fragment) {
                this.injectMainFragment(fragment);
            }
        }

        /**
         * Runs initialize before inject can build the dispatcher map.
         */
        private SetupActivitySubcomponentImpl(SetupActivity activity) {
            this.initialize(activity);
        }
    }

    /**
     * Returned by mainActivityProvider; rejects a null activity and builds a new subcomponent per
     * create call.
     */
    private final class MainActivitySubcomponentFactoryImpl implements MainActivityComponent.Builder {
        private MainActivitySubcomponentFactoryImpl() {
        }

        @Override
        public MainActivityComponent create(MainActivity activity) {
            Preconditions.checkNotNull(activity);
            return new MainActivitySubcomponentImpl(activity);
        }
    }

    /**
     * Third copy of the activity wiring; MainActivity, like SetupActivity, receives only the
     * dispatcher.
     */
    private final class MainActivitySubcomponentImpl implements MainActivityComponent {
        private Provider<MainFragmentSubcomponent.Factory> mainFragmentFactoryProvider;
        private Provider<MainDetailFragmentSubcomponent.Factory> mainDetailFragmentFactoryProvider;

        private DispatchingAndroidInjector<Object> activityInjector() {
            return DispatchingAndroidInjector_Factory.newInstance(this.injectorMap(), Collections.emptyMap());
        }

        private Map<Class<?>, Provider<AndroidInjector.Factory<?>>> injectorMap() {
            // Matches the other two activity maps; both fragment keys resolve to factories nested
            // in this subcomponent.
            MapBuilder mapBuilder = MapBuilder.newMapBuilder(5);
            mapBuilder.put(MainActivity.class, DaggerAppComponent.this.mainActivityProvider);
            mapBuilder.put(SetupActivity.class, DaggerAppComponent.this.setupActivityProvider);
            mapBuilder.put(CustomizeActivity.class, DaggerAppComponent.this.customizeActivityProvider);
            mapBuilder.put(CategoriesFragment.class, this.mainFragmentFactoryProvider);
            mapBuilder.put(WallpaperFragment.class, this.mainDetailFragmentFactoryProvider);
            return mapBuilder.build();
        }

        private void initialize(MainActivity activity) {
            this.mainFragmentFactoryProvider = new Provider<MainFragmentSubcomponent.Factory>() {
                @Override
                public MainFragmentSubcomponent.Factory get() {
                    return new MainFragmentSubcomponentFactoryImpl();
                }
            };
            this.mainDetailFragmentFactoryProvider = new Provider<MainDetailFragmentSubcomponent.Factory>() {
                @Override
                public MainDetailFragmentSubcomponent.Factory get() {
                    return new MainDetailFragmentSubcomponentFactoryImpl();
                }
            };
        }

        /**
         * Passes the five-entry dispatcher to AndroidInjection.inject; no ViewModelFactory is set
         * on MainActivity.
         */
        private MainActivity injectMainActivity(MainActivity activity) {
            AndroidInjection.inject(activity, this.activityInjector());
            return activity;
        }

        @Override
        public void inject(MainActivity activity) {
            this.injectMainActivity(activity);
        }

        private final class MainFragmentSubcomponentFactoryImpl implements MainFragmentSubcomponent.Factory {
            private MainFragmentSubcomponentFactoryImpl() {
            }

            @Override
            public MainFragmentSubcomponent create(CategoriesFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new MainActivitySubcomponentImpl.MainFragmentSubcomponentImpl(fragment);
            }
        }

        private final class MainDetailFragmentSubcomponentFactoryImpl implements MainDetailFragmentSubcomponent.Factory {
            private MainDetailFragmentSubcomponentFactoryImpl() {
            }

            @Override
            public MainDetailFragmentSubcomponent create(WallpaperFragment fragment) {
                Preconditions.checkNotNull(fragment);
                return new MainActivitySubcomponentImpl.MainDetailFragmentSubcomponentImpl(fragment);
            }
        }

        private final class MainDetailFragmentSubcomponentImpl implements MainDetailFragmentSubcomponent {
            private MainDetailFragmentSubcomponentImpl(WallpaperFragment fragment) {
            }

            private WallpaperFragment injectMainDetailFragment(WallpaperFragment fragment) {
                // Same shared ViewModelFactory as every other fragment injection in this
                // component.
                FragmentInjector.injectViewModelFactory(fragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
                return fragment;
            }

            @Override
            public void inject(WallpaperFragment fragment) {
                this.injectMainDetailFragment(fragment);
            }
        }

        private final class MainFragmentSubcomponentImpl implements MainFragmentSubcomponent {
            private MainFragmentSubcomponentImpl(CategoriesFragment fragment) {
            }

            private CategoriesFragment injectMainFragment(CategoriesFragment fragment) {
                FragmentInjector.injectViewModelFactory(fragment, DaggerAppComponent.this.viewModelFactoryProvider.get());
                return fragment;
            }

            @Override
            public void inject(CategoriesFragment fragment) {
                this.injectMainFragment(fragment);
            }
        }

        /**
         * Runs initialize here, so the fragment providers exist before inject builds the
         * dispatcher map.
         */
        private MainActivitySubcomponentImpl(MainActivity activity) {
            this.initialize(activity);
        }
    }
}

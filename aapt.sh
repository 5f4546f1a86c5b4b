#!/usr/bin/env bash
# Run by pom.xml: fetches each AAR alone (their POMs give no types), puts its classes in
# target/classes and makes R and target/app.apk from all res/ with aapt.
set -e
mkdir -p target/classes target/gen
cd target
for a in androidx.{activity:activity:1.0.0:aar,annotation:annotation:1.1.0,appcompat:appcompat{,-resources}:1.1.0:aar,arch.core:core-common:2.1.0,arch.core:core-runtime:2.0.0:aar,cardview:cardview:1.0.0:aar,collection:collection:1.1.0,coordinatorlayout:coordinatorlayout:1.1.0:aar,core:core:1.1.0:aar,cursoradapter:cursoradapter:1.0.0:aar,customview:customview:1.0.0:aar,drawerlayout:drawerlayout:1.0.0:aar,fragment:fragment:1.1.0:aar,interpolator:interpolator:1.0.0:aar,lifecycle:lifecycle-common:2.1.0,lifecycle:lifecycle-livedata{,-core}:2.0.0:aar,lifecycle:lifecycle-{runtime,viewmodel}:2.1.0:aar,loader:loader:1.0.0:aar,recyclerview:recyclerview:1.1.0:aar,savedstate:savedstate:1.0.0:aar,transition:transition:1.2.0:aar,vectordrawable:vectordrawable{,-animated}:1.1.0:aar,versionedparcelable:versionedparcelable:1.1.0:aar,viewpager:viewpager:1.0.0:aar,viewpager2:viewpager2:1.0.0:aar,test:monitor:1.8.0:aar} com.google.android.material:material:1.1.0:aar; do
  d=aar/$a
  if [ ! -d $d ]; then
    mvn -q dependency:copy -Dartifact=$a -DoutputDirectory=$d
    case $a in *:aar) (cd $d && jar xf *.aar) ;; esac
    (cd classes && jar xf ../$d/*.jar)
  fi
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk --extra-packages ${pkgs#:}
